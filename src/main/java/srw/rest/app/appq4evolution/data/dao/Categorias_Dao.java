/*
 * Declares the Room operations on the categorias table: single-row insert, delete and update of
 * Categorias_local, a one-shot full list, an observable full list, and a lookup by codigo_produto.
 */
package srw.rest.app.appq4evolution.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import srw.rest.app.appq4evolution.data.Entity.Categorias_local;

@Dao
public interface Categorias_Dao {

    /**
     * A conflicting row is replaced rather than rejected; the Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(Categorias_local categorias_local);

    @Delete
    void delete(Categorias_local categorias_local);

    @Update
    void update(Categorias_local categorias_local);

    @Query("SELECT * from categorias")
    List<Categorias_local> getCat();

    @Query("SELECT * from categorias where codigo_produto == :codigo_produto")
    Categorias_local alreadyIn(int codigo_produto);

    @Query("SELECT * from categorias")
    LiveData<List<Categorias_local>> getCatLive();
}
