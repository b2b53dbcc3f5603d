/*
 * Maps TransacaoEcash objects onto rows of a transacao table through Room, using idTransacao as
 * the row key. It has the same behaviour as its sibling class but is handed a different
 * RoomDatabase, so its reads and writes touch only that database's table. Writes each run one
 * prepared adapter in its own transaction. getwhere returns a single object or null, and getAll
 * gives LiveData that refreshes after table changes.
 */
package srw.rest.app.appq4evolution.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import srw.rest.app.appq4evolution.data.Entity.TransacaoEcash;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Transacoes_Dao_MesasDatabase_Impl implements Transacoes_Dao {
  // Used by all methods and captured by the getAll callable; it is the only database this class
  // touches.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransacaoEcash> __insertionAdapterOfTransacaoEcash;

  // Deletes by idTransacao alone; the other fields of the passed entity play no part in which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<TransacaoEcash> __deletionAdapterOfTransacaoEcash;

  private final EntityDeletionOrUpdateAdapter<TransacaoEcash> __updateAdapterOfTransacaoEcash;

  public Transacoes_Dao_MesasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransacaoEcash = new EntityInsertionAdapter<TransacaoEcash>(__db) {
      @Override
      public String createQuery() {
        // IGNORE turns a duplicate idTransacao into no write, so the stored values are kept.
        return "INSERT OR IGNORE INTO `transacao` (`idTransacao`,`numeroTalao`,`data`,`estado`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransacaoEcash value) {
        // Text fields may be null and are then stored as SQL NULL; bindString itself does not
        // accept null.
        stmt.bindLong(1, value.getIdTransacao());
        if (value.getNumeroTalao() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumeroTalao());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEstado());
        }
      }
    };
    this.__deletionAdapterOfTransacaoEcash = new EntityDeletionOrUpdateAdapter<TransacaoEcash>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `transacao` WHERE `idTransacao` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransacaoEcash value) {
        stmt.bindLong(1, value.getIdTransacao());
      }
    };
    this.__updateAdapterOfTransacaoEcash = new EntityDeletionOrUpdateAdapter<TransacaoEcash>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `transacao` SET `idTransacao` = ?,`numeroTalao` = ?,`data` = ?,`estado` = ? WHERE `idTransacao` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransacaoEcash value) {
        // Index 1 and index 5 both receive the entity's id, so the row is found and rewritten
        // under the same key. An entity with id 12 changes only row 12, and when no such row
        // exists the statement affects zero rows without error.
        stmt.bindLong(1, value.getIdTransacao());
        if (value.getNumeroTalao() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumeroTalao());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEstado());
        }
        stmt.bindLong(5, value.getIdTransacao());
      }
    };
  }

  @Override
  public Long insert(TransacaoEcash obj) {
    // Blocks use inside a coroutine-style suspending transaction, where starting a blocking one
    // could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTransacaoEcash.insertAndReturnId(obj);
      // Marks the work to be committed by endTransaction; if insertAndReturnId throws, this is
      // skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransacaoEcash entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is ignored; deleting an absent id passes silently.
      __deletionAdapterOfTransacaoEcash.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TransacaoEcash entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT makes a constraint violation throw, which skips the success mark and rolls the
      // change back.
      __updateAdapterOfTransacaoEcash.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TransacaoEcash getwhere(long idTransacao) {
    final String _sql = "SELECT * FROM transacao where idTransacao = ?";
    // Taken from Room's query pool and handed back by release in the finally block, so it is not
    // reused after the method ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idTransacao);
    __db.assertNotSuspendingTransaction();
    // Executes immediately on the caller's thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fails fast with an exception if a column is missing from the result.
      final int _cursorIndexOfIdTransacao = CursorUtil.getColumnIndexOrThrow(_cursor, "idTransacao");
      final int _cursorIndexOfNumeroTalao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroTalao");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final TransacaoEcash _result;
      // Reads only the first row; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpIdTransacao;
        _tmpIdTransacao = _cursor.getLong(_cursorIndexOfIdTransacao);
        final String _tmpNumeroTalao;
        _tmpNumeroTalao = _cursor.getString(_cursorIndexOfNumeroTalao);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final String _tmpEstado;
        _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
        _result = new TransacaoEcash(_tmpIdTransacao,_tmpNumeroTalao,_tmpData,_tmpEstado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TransacaoEcash>> getAll() {
    final String _sql = "SELECT * FROM transacao";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's tracker watches transacao and re-runs call after committed writes to it while the
    // LiveData has observers; false means the query runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"transacao"}, false, new Callable<List<TransacaoEcash>>() {
      @Override
      public List<TransacaoEcash> call() throws Exception {
        // The same statement is re-queried on each refresh, so it stays acquired between runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdTransacao = CursorUtil.getColumnIndexOrThrow(_cursor, "idTransacao");
          final int _cursorIndexOfNumeroTalao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroTalao");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          // Capacity comes from the row count; zero rows give an empty list rather than null.
          final List<TransacaoEcash> _result = new ArrayList<TransacaoEcash>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransacaoEcash _item;
            final long _tmpIdTransacao;
            _tmpIdTransacao = _cursor.getLong(_cursorIndexOfIdTransacao);
            final String _tmpNumeroTalao;
            _tmpNumeroTalao = _cursor.getString(_cursorIndexOfNumeroTalao);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            _item = new TransacaoEcash(_tmpIdTransacao,_tmpNumeroTalao,_tmpData,_tmpEstado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here rather than after call keeps the statement valid for every later refresh
        // until the callable is collected.
        _statement.release();
      }
    });
  }
}
