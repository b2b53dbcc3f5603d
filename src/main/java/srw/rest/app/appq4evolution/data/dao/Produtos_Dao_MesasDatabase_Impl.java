/*
 * Gives Room access to `produto` rows in the RoomDatabase passed to the constructor, covering
 * insert, delete, update, a count increment and two category reads. The constructor prepares the
 * SQL helpers once: three adapters that copy a Produto's fields into positional parameters and one
 * shared statement that raises a row's count by one. Write methods wrap their helper in a
 * transaction that commits only when no exception escapes. Reads rebuild Produto objects from the
 * same eight columns, ordered by count descending, and ProductListener exposes them as LiveData
 * that recomputes when the produto table changes.
 */
package srw.rest.app.appq4evolution.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import srw.rest.app.appq4evolution.data.Entity.Produto;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Produtos_Dao_MesasDatabase_Impl implements Produtos_Dao {
  // The one database all helpers and transactions in this class run against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Produto> __insertionAdapterOfProduto;

  private final EntityDeletionOrUpdateAdapter<Produto> __deletionAdapterOfProduto;

  private final EntityDeletionOrUpdateAdapter<Produto> __updateAdapterOfProduto;

  private final SharedSQLiteStatement __preparedStmtOfIncrementCount;

  public Produtos_Dao_MesasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE lets a conflicting Produto be dropped without an exception; placeholders 1
    // to 8 follow the column list order.
    this.__insertionAdapterOfProduto = new EntityInsertionAdapter<Produto>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `produto` (`codigo_produto`,`descricao`,`imagem_pequena`,`preco`,`precosIva`,`iva`,`categoriaId`,`count`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Produto value) {
        // A missing code is stored as NULL; otherwise the boxed code is written with bindDouble,
        // so 5 becomes 5.0 in the row.
        if (value.getCodigo_produto() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getCodigo_produto());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescricao());
        }
        if (value.getImagem_pequena() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getImagem_pequena());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreco());
        }
        if (value.getPrecosIva() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrecosIva());
        }
        if (value.getIva() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIva());
        }
        // categoriaId and count go in without a null check, and the object's current count is
        // kept, so it sets where the product lands in the count-sorted reads.
        stmt.bindLong(7, value.getCategoriaId());
        stmt.bindLong(8, value.getCount());
      }
    };
    // Rows are removed by codigo_produto only; a null code compares as unknown in SQL and removes
    // nothing, and an absent code is not an error.
    this.__deletionAdapterOfProduto = new EntityDeletionOrUpdateAdapter<Produto>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `produto` WHERE `codigo_produto` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Produto value) {
        if (value.getCodigo_produto() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getCodigo_produto());
        }
      }
    };
    // All eight columns of the matching row are overwritten; OR ABORT makes a constraint clash
    // throw, leaving the transaction unmarked so it rolls back.
    this.__updateAdapterOfProduto = new EntityDeletionOrUpdateAdapter<Produto>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `produto` SET `codigo_produto` = ?,`descricao` = ?,`imagem_pequena` = ?,`preco` = ?,`precosIva` = ?,`iva` = ?,`categoriaId` = ?,`count` = ? WHERE `codigo_produto` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Produto value) {
        if (value.getCodigo_produto() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getCodigo_produto());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescricao());
        }
        if (value.getImagem_pequena() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getImagem_pequena());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreco());
        }
        if (value.getPrecosIva() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrecosIva());
        }
        if (value.getIva() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIva());
        }
        stmt.bindLong(7, value.getCategoriaId());
        stmt.bindLong(8, value.getCount());
        // The ninth parameter binds the code again for the WHERE clause, so update can never move
        // a row to a different code; with a null code no row is touched.
        if (value.getCodigo_produto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCodigo_produto());
        }
      }
    };
    // Compiled once and shared between incrementCount calls; acquire and release must always come
    // in pairs.
    this.__preparedStmtOfIncrementCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE produto SET count = count + 1 WHERE codigo_produto = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Produto p) {
    // Room's check rejects a call from inside a suspending transaction; the insert runs in its own
    // transaction and is rolled back if it throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Result is the new row id, or -1 when OR IGNORE dropped the row.
      long _result = __insertionAdapterOfProduto.insertAndReturnId(p);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Produto p) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfProduto.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Produto p) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle executes the UPDATE for the object's code; a code matching no row changes nothing
      // and raises no error.
      __updateAdapterOfProduto.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int incrementCount(final double codigoProduto) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementCount.acquire();
    int _argIndex = 1;
    // Binding happens before beginTransaction; release sits in finally after endTransaction so the
    // shared statement comes back even on failure.
    _stmt.bindDouble(_argIndex, codigoProduto);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementCount.release(_stmt);
    }
  }

  @Override
  public List<Produto> getProdByCatId(final int categoriaId) {
    // Synchronous read of one category on the caller's thread, highest count first; counts 1, 8
    // and 4 come back as 8, 4, 1, and an empty category gives an empty list.
    final String _sql = "SELECT * from produto where categoriaId == ? ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoriaId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCodigoProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfImagemPequena = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem_pequena");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfPrecosIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precosIva");
      final int _cursorIndexOfIva = CursorUtil.getColumnIndexOrThrow(_cursor, "iva");
      final int _cursorIndexOfCategoriaId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriaId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      // Capacity comes from the row count, so the list holds every row without growing.
      final List<Produto> _result = new ArrayList<Produto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Produto _item;
        final Double _tmpCodigo_produto;
        // A NULL code stays null because isNull is tested before getDouble is called.
        if (_cursor.isNull(_cursorIndexOfCodigoProduto)) {
          _tmpCodigo_produto = null;
        } else {
          _tmpCodigo_produto = _cursor.getDouble(_cursorIndexOfCodigoProduto);
        }
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        final byte[] _tmpImagem_pequena;
        _tmpImagem_pequena = _cursor.getBlob(_cursorIndexOfImagemPequena);
        final String _tmpPreco;
        _tmpPreco = _cursor.getString(_cursorIndexOfPreco);
        final String _tmpPrecosIva;
        _tmpPrecosIva = _cursor.getString(_cursorIndexOfPrecosIva);
        final String _tmpIva;
        _tmpIva = _cursor.getString(_cursorIndexOfIva);
        final int _tmpCategoriaId;
        _tmpCategoriaId = _cursor.getInt(_cursorIndexOfCategoriaId);
        // count is not a constructor argument, so it is read from its column and set once the
        // object exists.
        _item = new Produto(_tmpCodigo_produto,_tmpDescricao,_tmpImagem_pequena,_tmpPreco,_tmpPrecosIva,_tmpIva,_tmpCategoriaId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are released in finally whether or not mapping succeeds.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Produto>> ProductListener(final int categoriaId) {
    // Same query as getProdByCatId, but the bound statement stays with the LiveData and is reused
    // each time it recomputes.
    final String _sql = "SELECT * from produto where categoriaId == ? ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoriaId);
    // Watches only the produto table; false keeps the query outside a transaction, and the
    // callable reruns after each change to that table while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"produto"}, false, new Callable<List<Produto>>() {
      @Override
      public List<Produto> call() throws Exception {
        // A fresh cursor per run, closed in finally, while the bound statement is kept.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCodigoProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_produto");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfImagemPequena = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem_pequena");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfPrecosIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precosIva");
          final int _cursorIndexOfIva = CursorUtil.getColumnIndexOrThrow(_cursor, "iva");
          final int _cursorIndexOfCategoriaId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriaId");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final List<Produto> _result = new ArrayList<Produto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Produto _item;
            final Double _tmpCodigo_produto;
            if (_cursor.isNull(_cursorIndexOfCodigoProduto)) {
              _tmpCodigo_produto = null;
            } else {
              _tmpCodigo_produto = _cursor.getDouble(_cursorIndexOfCodigoProduto);
            }
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            final byte[] _tmpImagem_pequena;
            _tmpImagem_pequena = _cursor.getBlob(_cursorIndexOfImagemPequena);
            final String _tmpPreco;
            _tmpPreco = _cursor.getString(_cursorIndexOfPreco);
            final String _tmpPrecosIva;
            _tmpPrecosIva = _cursor.getString(_cursorIndexOfPrecosIva);
            final String _tmpIva;
            _tmpIva = _cursor.getString(_cursorIndexOfIva);
            final int _tmpCategoriaId;
            _tmpCategoriaId = _cursor.getInt(_cursorIndexOfCategoriaId);
            _item = new Produto(_tmpCodigo_produto,_tmpDescricao,_tmpImagem_pequena,_tmpPreco,_tmpPrecosIva,_tmpIva,_tmpCategoriaId);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _item.setCount(_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release waits until the callable is finalized, since every recomputation reuses the same
      // bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
