/*
 * Declares Room operations on Produto rows: insert, delete, update, a counter bump, and one-shot
 * or observable lookups of products by category id.
 */
package srw.rest.app.appq4evolution.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import srw.rest.app.appq4evolution.data.Entity.Produto;

@Dao
public interface Produtos_Dao {

    /**
     * No conflict strategy is set, so a clashing insert aborts and throws.
     */
    @Insert
    long insert(Produto produto);

    @Delete
    void delete(Produto produto);


    /**
     * Returns the number of rows updated.
     */
    @Query("UPDATE produto SET count = count + 1 WHERE codigo_produto = :codigoProduto")
    int incrementCount(double codigoProduto);



    @Update
    void update(Produto produto);

    @Query("Select * FROM produtos where IDCATEGORIA=:categoriaID ")
    LiveData<List<Produto>> ProductListener(int categoriaID);

    @Query("SELECT * FROM produtos WHERE IDCATEGORIA=:categoriaId")
    List<Produto> getProdByCatId(int categoriaId);
}
