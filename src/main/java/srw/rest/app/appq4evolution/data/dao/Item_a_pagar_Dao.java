/*
 * Declares Room operations on item_a_pagar rows filtered by mesa, tipoConta, quioske, contaRest,
 * caixa and id_produto; queries that fix tipoConta at 1 serve mesas, and getContasByCC fixes it at
 * 0.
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

import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;

@Dao
public interface Item_a_pagar_Dao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(Item_a_pagar itemAPagar);

    @Delete
    void delete(Item_a_pagar itemAPagar);

    @Update
    void update(Item_a_pagar itemAPagar);

    /**
     * Returns how many rows have this product and account type, so 0 means not yet present.
     */
    @Query("SELECT count(id_Item_A_Pagar) from item_a_pagar where id_produto= :id_produto and tipoConta==:tipoConta")
    int getProd(String id_produto, String tipoConta);

    /**
     * Sets the quantity on every row with this id_produto, whatever its mesa or tipoConta.
     */
    @Query("UPDATE item_a_pagar set quantidade =:quantidade where id_produto=:id_produto")
    void updateQuantity(Double quantidade, String id_produto);

    /**
     * Parameter quiosque binds to column quioske; all four filters must match.
     */
    @Query("SELECT * from item_a_pagar where  mesa =:mesa and tipoConta==:tipoconta and quioske=:quiosque and contaRest=:contarest")
    LiveData<List<Item_a_pagar>> getContas(String mesa, String tipoconta, String quiosque, String contarest);

    @Query("SELECT * from item_a_pagar where mesa =:mesa and tipoConta==1")
    LiveData<List<Item_a_pagar>> getMesas(String mesa);

    @Query("SELECT * from item_a_pagar where id_produto =:id_produto and tipoConta==:tipoconta")
    Item_a_pagar getProdByCod(String id_produto, String tipoconta);

    /**
     * Removes exactly the rows getMesas and getMesasByCC return for the same mesa.
     */
    @Query("DELETE FROM item_a_pagar where mesa =:mesa and tipoConta=1")
    void deleteAllMesas(String mesa);

    @Query("DELETE FROM item_a_pagar where mesa =:mesa and tipoConta==:tipoconta and contaRest =:contarest and quioske=:quiosque")
    void deleteAllContas(String mesa, String tipoconta, String contarest, String quiosque);

    @Query("SELECT * from item_a_pagar where mesa =:mesa and tipoConta=1 ")
    List<Item_a_pagar> getMesasByCC(String mesa);

    /**
     * Unlike getContas, this also filters by caixa and fixes tipoConta at 0.
     */
    @Query("SELECT * from item_a_pagar where mesa =:mesa and tipoConta=0 and quioske=:quiosque and contaRest=:contarest and caixa=:caixa ")
    List<Item_a_pagar> getContasByCC(String mesa, String quiosque, String contarest, String caixa);
}
