/*
 * Implements Categorias_Dao on a given RoomDatabase for the categorias table, whose rows hold
 * imagem_pequena as a blob, codigo_produto as an int and descricao as text. Three statement
 * adapters are built once in the constructor, and each write runs its adapter inside a transaction
 * that commits only if no exception occurs. getCat and alreadyIn read through a pooled query and
 * map each cursor row to a Categorias_local by column name, while getCatLive hands the same
 * mapping to the invalidation tracker so the list refreshes on every change to categorias.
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

import srw.rest.app.appq4evolution.data.Entity.Categorias_local;

public final class Categorias_Dao_MesasDatabase_Impl implements Categorias_Dao {
  /**
   * Shared by all adapters and queries; each transaction below begins and ends on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Categorias_local> __insertionAdapterOfCategorias_local;

  private final EntityDeletionOrUpdateAdapter<Categorias_local> __deletionAdapterOfCategorias_local;

  private final EntityDeletionOrUpdateAdapter<Categorias_local> __updateAdapterOfCategorias_local;

  public Categorias_Dao_MesasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategorias_local = new EntityInsertionAdapter<Categorias_local>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that would break a uniqueness constraint instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `categorias` (`imagem_pequena`,`codigo_produto`,`descricao`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Categorias_local value) {
        // Null fields bind SQL NULL rather than going through bindBlob or bindString.
        if (value.getImagem_pequena() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, value.getImagem_pequena());
        }
        // codigo_produto is a primitive int, so it is always bound and needs no null branch.
        stmt.bindLong(2, value.getCodigo_produto());
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
      }
    };
    this.__deletionAdapterOfCategorias_local = new EntityDeletionOrUpdateAdapter<Categorias_local>(__db) {
      @Override
      public String createQuery() {
        // Matches on codigo_produto alone; the object's image and description play no part in
        // which row is removed.
        return "DELETE FROM `categorias` WHERE `codigo_produto` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Categorias_local value) {
        stmt.bindLong(1, value.getCodigo_produto());
      }
    };
    this.__updateAdapterOfCategorias_local = new EntityDeletionOrUpdateAdapter<Categorias_local>(__db) {
      @Override
      public String createQuery() {
        // Parameter 4 is the WHERE key and parameter 2 rewrites the same column with the same
        // value, so the row keeps its code; OR ABORT throws on a constraint violation.
        return "UPDATE OR ABORT `categorias` SET `imagem_pequena` = ?,`codigo_produto` = ?,`descricao` = ? WHERE `codigo_produto` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Categorias_local value) {
        if (value.getImagem_pequena() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, value.getImagem_pequena());
        }
        stmt.bindLong(2, value.getCodigo_produto());
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        stmt.bindLong(4, value.getCodigo_produto());
      }
    };
  }

  @Override
  public Long insert(final Categorias_local categorias_local) {
    // Room's guard against this blocking call inside a suspending transaction; it runs before the
    // transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid of the written row, or -1 if SQLite reports no insert.
      long _result = __insertionAdapterOfCategorias_local.insertAndReturnId(categorias_local);
      // Skipped when the insert throws, so endTransaction in finally rolls back instead of
      // committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Categorias_local categorias_local) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so a missing row causes no error.
      __deletionAdapterOfCategorias_local.handle(categorias_local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Categorias_local categorias_local) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose code matches no row updates nothing and raises no error.
      __updateAdapterOfCategorias_local.handle(categorias_local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Categorias_local> getCat() {
    final String _sql = "SELECT * from categorias";
    // Pooled statement with zero arguments, released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are found once by name before the loop; a missing column throws here.
      final int _cursorIndexOfImagemPequena = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem_pequena");
      final int _cursorIndexOfCodigoProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<Categorias_local> _result = new ArrayList<Categorias_local>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Categorias_local _item;
        final byte[] _tmpImagem_pequena;
        // A NULL blob or text reads back as null, while a NULL code would read as 0.
        _tmpImagem_pequena = _cursor.getBlob(_cursorIndexOfImagemPequena);
        final int _tmpCodigo_produto;
        _tmpCodigo_produto = _cursor.getInt(_cursorIndexOfCodigoProduto);
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        _item = new Categorias_local(_tmpImagem_pequena,_tmpCodigo_produto,_tmpDescricao);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Categorias_local alreadyIn(final int codigo_produto) {
    final String _sql = "SELECT * from categorias where codigo_produto == ?";
    // One argument slot, filled at index 1 with the requested code.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo_produto);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfImagemPequena = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem_pequena");
      final int _cursorIndexOfCodigoProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final Categorias_local _result;
      // Only the first row is read; no match returns null, the signal callers use for absence.
      if(_cursor.moveToFirst()) {
        final byte[] _tmpImagem_pequena;
        _tmpImagem_pequena = _cursor.getBlob(_cursorIndexOfImagemPequena);
        final int _tmpCodigo_produto;
        _tmpCodigo_produto = _cursor.getInt(_cursorIndexOfCodigoProduto);
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        _result = new Categorias_local(_tmpImagem_pequena,_tmpCodigo_produto,_tmpDescricao);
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
  public LiveData<List<Categorias_local>> getCatLive() {
    final String _sql = "SELECT * from categorias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs call in the background whenever categorias is invalidated while the
    // LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categorias"}, false, new Callable<List<Categorias_local>>() {
      @Override
      public List<Categorias_local> call() throws Exception {
        // The captured statement is reused on every re-run, so only the cursor is closed here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfImagemPequena = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem_pequena");
          final int _cursorIndexOfCodigoProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_produto");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final List<Categorias_local> _result = new ArrayList<Categorias_local>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Categorias_local _item;
            final byte[] _tmpImagem_pequena;
            _tmpImagem_pequena = _cursor.getBlob(_cursorIndexOfImagemPequena);
            final int _tmpCodigo_produto;
            _tmpCodigo_produto = _cursor.getInt(_cursorIndexOfCodigoProduto);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            _item = new Categorias_local(_tmpImagem_pequena,_tmpCodigo_produto,_tmpDescricao);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
