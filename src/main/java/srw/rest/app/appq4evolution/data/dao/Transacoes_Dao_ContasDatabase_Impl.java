/*
 * Stores and reads TransacaoEcash objects as rows of the SQLite table transacao through Room,
 * matching rows by idTransacao. The constructor builds three statement adapters once. insert,
 * delete and update each run one of them inside a transaction on the shared RoomDatabase, and
 * commit only when the adapter call returns without throwing. getwhere reads the first matching
 * row at once. getAll returns LiveData that re-runs its query while observed whenever Room sees
 * transacao change.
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
public final class Transacoes_Dao_ContasDatabase_Impl implements Transacoes_Dao {
  // Shared by every method and by the LiveData callable, so all reads and writes go through the
  // same connection pool and invalidation tracker.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransacaoEcash> __insertionAdapterOfTransacaoEcash;

  // Binds only the key, so delete removes the row with the entity's idTransacao whatever its other
  // fields hold; if no row has that id, nothing is removed.
  private final EntityDeletionOrUpdateAdapter<TransacaoEcash> __deletionAdapterOfTransacaoEcash;

  private final EntityDeletionOrUpdateAdapter<TransacaoEcash> __updateAdapterOfTransacaoEcash;

  public Transacoes_Dao_ContasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransacaoEcash = new EntityInsertionAdapter<TransacaoEcash>(__db) {
      @Override
      public String createQuery() {
        // IGNORE means inserting an idTransacao that already exists leaves the old row and
        // writes nothing instead of failing.
        return "INSERT OR IGNORE INTO `transacao` (`idTransacao`,`numeroTalao`,`data`,`estado`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransacaoEcash value) {
        // The three text columns below are nullable: a null getter value is bound as SQL NULL,
        // because bindString cannot take null.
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
        // The id is bound twice, here as the new value and at index 5 as the WHERE key, so update
        // can never change a row's id. For id 7 this runs SET idTransacao = 7, ... WHERE
        // idTransacao = 7, and an entity whose id has no row updates nothing.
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
    // Throws if called from inside a suspending transaction, where a blocking transaction could
    // deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; with IGNORE it is -1 when the id already
      // existed.
      long _result = __insertionAdapterOfTransacaoEcash.insertAndReturnId(obj);
      // Without this mark, endTransaction rolls the write back. An exception from the adapter
      // skips it, so a failed insert leaves no partial change.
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
      // The number of rows removed, which handle returns, is dropped, so callers cannot tell
      // whether a row existed.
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
      // With OR ABORT, a constraint failure throws here, so the transaction is never marked
      // successful and the update is rolled back.
      __updateAdapterOfTransacaoEcash.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TransacaoEcash getwhere(long idTransacao) {
    final String _sql = "SELECT * FROM transacao where idTransacao = ?";
    // Pooled query object: release in the finally block returns it to the pool, so it must not be
    // used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idTransacao);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, unlike getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks one of the four columns, rather than reading a wrong index.
      final int _cursorIndexOfIdTransacao = CursorUtil.getColumnIndexOrThrow(_cursor, "idTransacao");
      final int _cursorIndexOfNumeroTalao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroTalao");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final TransacaoEcash _result;
      // Only the first row is read; an empty result gives null, so callers must check for it.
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
    // The table name is what the tracker watches: any committed write to transacao, including
    // those made by insert, delete and update, marks the LiveData stale and re-runs call. false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"transacao"}, false, new Callable<List<TransacaoEcash>>() {
      @Override
      public List<TransacaoEcash> call() throws Exception {
        // Each run opens a fresh cursor on the same statement; the statement is not released here
        // because later re-runs still need it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdTransacao = CursorUtil.getColumnIndexOrThrow(_cursor, "idTransacao");
          final int _cursorIndexOfNumeroTalao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroTalao");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          // Pre-sized to the row count; an empty table yields an empty list, never null.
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
        // The statement is returned to the pool only when the callable is garbage-collected, since
        // the LiveData may query again at any time before then.
        _statement.release();
      }
    });
  }
}
