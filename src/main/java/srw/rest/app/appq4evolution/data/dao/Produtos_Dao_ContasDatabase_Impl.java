/*
 * Stores, changes, removes and reads `produto` rows through Room for the Produtos_Dao contract, on
 * the RoomDatabase handed to the constructor. The constructor builds four reusable SQL helpers
 * once: an insert, a delete and an update adapter that bind a Produto's fields to positional
 * parameters, plus a shared statement that adds one to a row's count. Each write method runs its
 * helper inside its own transaction. Both read methods map the same eight columns back into
 * Produto objects sorted by count from highest to lowest, so products incremented most often come
 * first. ProductListener returns LiveData that re-runs its query after changes to the produto
 * table, so writes made here refresh its observers.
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
public final class Produtos_Dao_ContasDatabase_Impl implements Produtos_Dao {
  // Database shared by every adapter and statement below; each public write opens, commits or
  // rolls back its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Produto> __insertionAdapterOfProduto;

  private final EntityDeletionOrUpdateAdapter<Produto> __deletionAdapterOfProduto;

  private final EntityDeletionOrUpdateAdapter<Produto> __updateAdapterOfProduto;

  private final SharedSQLiteStatement __preparedStmtOfIncrementCount;

  public Produtos_Dao_ContasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR IGNORE means a Produto that breaks a table constraint is skipped quietly instead of
    // throwing; bind fills the eight placeholders in the same order as the column list.
    this.__insertionAdapterOfProduto = new EntityInsertionAdapter<Produto>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `produto` (`codigo_produto`,`descricao`,`imagem_pequena`,`preco`,`precosIva`,`iva`,`categoriaId`,`count`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Produto value) {
        // Each nullable field is written as SQL NULL when absent; the code comes back as a boxed
        // value and is stored with bindDouble, so a code of 12 is written as 12.0.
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
        // categoriaId and count are bound with no null check, and whatever count the object
        // carries is stored, so inserting a Produto with count 3 places it above rows with lower
        // counts in the sorted reads.
        stmt.bindLong(7, value.getCategoriaId());
        stmt.bindLong(8, value.getCount());
      }
    };
    // Delete matches on codigo_produto alone and ignores the object's other fields; a code with no
    // matching row, or a null code (NULL = NULL is never true in SQL), deletes nothing and raises
    // no error.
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
    // Update rewrites all eight columns of the row whose codigo_produto equals the object's code;
    // OR ABORT turns a constraint violation into an exception, which skips
    // setTransactionSuccessful so the transaction is rolled back.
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
        // Parameter 9 repeats the code for the WHERE clause, so the row is found by the same value
        // it is set to and update cannot change a product's code; a null code matches no row.
        if (value.getCodigo_produto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCodigo_produto());
        }
      }
    };
    // One compiled statement reused by every incrementCount call; each acquire must be paired with
    // a release so the statement can be handed out again.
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
    // Room's guard fails fast if this is called inside a suspending transaction; the insert is
    // committed only if setTransactionSuccessful is reached before endTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the new row id, or -1 when OR IGNORE skipped the row, which lets callers tell a
      // skipped insert from a stored one.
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
      // handle runs the bound DELETE; if it throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the change back.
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
    // The code is bound before the transaction opens, and release runs in finally after
    // endTransaction, so the shared statement is returned even when the update throws.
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
    // Reads one category's products synchronously on the calling thread, highest count first:
    // counts 5, 2 and 9 come back ordered 9, 5, 2. A category with no products yields an empty
    // list, not null.
    final String _sql = "SELECT * from produto where categoriaId == ? ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoriaId);
    __db.assertNotSuspendingTransaction();
    // Column indexes are looked up by name once before the loop, so a missing column throws before
    // any row is mapped.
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
        // isNull is checked first so a NULL code becomes a null Double instead of whatever number
        // getDouble would return.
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
        // The constructor takes seven values without count, so count is read from its own column
        // and set afterwards.
        _item = new Produto(_tmpCodigo_produto,_tmpDescricao,_tmpImagem_pequena,_tmpPreco,_tmpPrecosIva,_tmpIva,_tmpCategoriaId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns them even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Produto>> ProductListener(final int categoriaId) {
    // Same query as getProdByCatId, but here the bound statement lives as long as the returned
    // LiveData and is executed again on each refresh.
    final String _sql = "SELECT * from produto where categoriaId == ? ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoriaId);
    // Only the produto table is watched, and false means the query is not wrapped in a
    // transaction; the callable runs when the LiveData is observed and again after each change to
    // that table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"produto"}, false, new Callable<List<Produto>>() {
      @Override
      public List<Produto> call() throws Exception {
        // Each run opens and closes a fresh cursor, while _statement stays bound and is reused.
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

      // The statement is released only when the callable itself is finalized, because every
      // refresh needs the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
