/*
 * Declares Room access to the Transacao_ecash table: all rows as LiveData, one row by id, and
 * insert, delete and update of a TransacaoEcash.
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

import srw.rest.app.appq4evolution.data.Entity.TransacaoEcash;

@Dao
public interface Transacoes_Dao {

    @Query("SELECT * FROM Transacao_ecash")
    LiveData<List<TransacaoEcash>> getAll();

    @Query("SELECT * FROM Transacao_ecash where id = :id")
    TransacaoEcash getwhere(long id);

    /**
     * A conflicting insert is skipped rather than thrown.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insert(TransacaoEcash t);

    @Delete
    void delete(TransacaoEcash t);

    @Update
    void update(TransacaoEcash t);
}
