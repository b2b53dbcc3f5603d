/*
 * Reads and writes rows of the Item_a_pagar table through the RoomDatabase handed to the
 * constructor, building the SQL for every write once and reusing it across calls. Writes go
 * through three entity adapters (insert-or-replace, delete by id, update by id) and three shared
 * statements (delete by cost center, delete by cost center plus document keys, set quantity by
 * product code); each runs inside a transaction that is begun, marked successful and ended on the
 * database. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the cursor and turn
 * each row into an Item_a_pagar through its eleven-argument constructor. Two reads return LiveData
 * that the invalidation tracker reruns whenever Item_a_pagar changes; the others return at once on
 * the calling thread. A null argument is bound as SQL NULL, and a "= ?" test against NULL matches
 * no row, so such a call reads or changes nothing.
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

import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;

/**
 * Every field is final and set once in the constructor; apart from the statements lent out between
 * acquire and release, the instance keeps no state between calls.
 */
@SuppressWarnings("unchecked")
public final class Item_a_pagar_Dao_MesasDatabase_Impl implements Item_a_pagar_Dao {
  /**
   * Database used for every transaction, cursor query and invalidation tracker in this class; the
   * adapters and shared statements below are bound to it too.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole item with INSERT OR REPLACE, so an item whose id already exists overwrites that
   * row instead of failing.
   */
  private final EntityInsertionAdapter<Item_a_pagar> __insertionAdapterOfItem_a_pagar;

  /**
   * Deletes one row matched only by the item's id; every other field of the item passed in is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Item_a_pagar> __deletionAdapterOfItem_a_pagar;

  /**
   * Rewrites every column of the row whose id equals the item's id.
   */
  private final EntityDeletionOrUpdateAdapter<Item_a_pagar> __updateAdapterOfItem_a_pagar;

  /**
   * Statement reused by deleteAllMesas; acquired and released on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMesas;

  /**
   * Statement reused by deleteAllContas; its four parameters follow the order of its WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContas;

  /**
   * Statement reused by updateQuantity.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  /**
   * Only builds the adapter and statement objects, each supplying its SQL through createQuery;
   * nothing is run against the database here.
   */
  public Item_a_pagar_Dao_MesasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem_a_pagar = new EntityInsertionAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, so a zero id is
        // never stored as 0; any other id, say 7, is written as given and, under OR REPLACE,
        // replaces a row that already has id 7.
        return "INSERT OR REPLACE INTO `Item_a_pagar` (`id`,`codCentroCusto`,`quantidade`,`preco`,`cod_produto`,`descricao`,`numero_linha`,`unidade`,`ano_doc`,`cod_doc`,`numero_doc`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // Slots 1 to 11 must follow the column list in createQuery exactly; moving a column there
        // means moving its bind here too.
        stmt.bindLong(1, value.getId());
        // Each nullable field is checked first and bound with bindNull, because bindString and
        // bindDouble take no null; quantidade and preco are Double and are unboxed only after this
        // check.
        if (value.getCodCentroCusto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodCentroCusto());
        }
        if (value.getQuantidade() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getQuantidade());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getPreco());
        }
        if (value.getCod_produto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCod_produto());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescricao());
        }
        if (value.getNumero_linha() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNumero_linha());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUnidade());
        }
        if (value.getAno_doc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAno_doc());
        }
        if (value.getCod_doc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCod_doc());
        }
        if (value.getNumero_doc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumero_doc());
        }
      }
    };
    // An item whose id is in no row deletes nothing and raises no error.
    this.__deletionAdapterOfItem_a_pagar = new EntityDeletionOrUpdateAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Item_a_pagar` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // The id is the only bound value, so it must match the stored row for the delete to hit.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfItem_a_pagar = new EntityDeletionOrUpdateAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        // id is both set (slot 1) and matched (slot 12) from the same getId, so the key itself
        // never changes; OR ABORT makes a constraint conflict abort this statement and throw
        // rather than replace another row.
        return "UPDATE OR ABORT `Item_a_pagar` SET `id` = ?,`codCentroCusto` = ?,`quantidade` = ?,`preco` = ?,`cod_produto` = ?,`descricao` = ?,`numero_linha` = ?,`unidade` = ?,`ano_doc` = ?,`cod_doc` = ?,`numero_doc` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // Slots 1 to 11 mirror the insert binding above; keep the two in step when columns change.
        stmt.bindLong(1, value.getId());
        if (value.getCodCentroCusto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodCentroCusto());
        }
        if (value.getQuantidade() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getQuantidade());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getPreco());
        }
        if (value.getCod_produto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCod_produto());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescricao());
        }
        if (value.getNumero_linha() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNumero_linha());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUnidade());
        }
        if (value.getAno_doc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAno_doc());
        }
        if (value.getCod_doc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCod_doc());
        }
        if (value.getNumero_doc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumero_doc());
        }
        // Slot 12 feeds WHERE id = ?; an item whose id is in no row updates nothing.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllMesas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every item of one codCentroCusto, whatever its document keys.
        final String _query = "Delete from Item_a_pagar where codCentroCusto = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllContas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the items that match all four keys at once; a row differing in any one of
        // them stays.
        final String _query = "Delete from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on cod_produto alone, so every row with that product code gets the new quantity,
        // whatever its codCentroCusto or document keys.
        final String _query = "Update Item_a_pagar Set quantidade = ? where cod_produto = ?";
        return _query;
      }
    };
  }

  /**
   * assertNotSuspendingTransaction comes before beginTransaction so the call is refused inside a
   * suspending transaction; the id that insertAndReturnId returns is handed back after the
   * transaction is marked successful.
   */
  @Override
  public Long insert(final Item_a_pagar item_a_pagar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the written row; with the nullif above, an item sent
      // with id 0 comes back with the id the database gave it.
      final Long _result = __insertionAdapterOfItem_a_pagar.insertAndReturnId(item_a_pagar);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws; without setTransactionSuccessful having run, ending the
      // transaction rolls the write back.
      __db.endTransaction();
    }
  }

  /**
   * The number of rows the adapter deleted is discarded, so callers cannot tell whether the id
   * existed.
   */
  @Override
  public void delete(final Item_a_pagar item_a_pagar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's id into the DELETE and runs it inside the transaction opened
      // above.
      __deletionAdapterOfItem_a_pagar.handle(item_a_pagar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * As with delete, the count of rows changed is discarded; updating an id that is not stored is
   * silently a no-op.
   */
  @Override
  public void update(final Item_a_pagar item_a_pagar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all twelve slots from the item and runs the UPDATE inside the transaction
      // opened above.
      __updateAdapterOfItem_a_pagar.handle(item_a_pagar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the cost center before opening the transaction; a null codCentroCusto binds NULL, which
   * matches no row, so nothing is deleted.
   */
  @Override
  public void deleteAllMesas(final String codCentroCusto) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared statement; it must go back through release in the finally
    // block, or the next caller cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMesas.acquire();
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, codCentroCusto);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is not returned to the pool while its
      // transaction is still open.
      __preparedStmtOfDeleteAllMesas.release(_stmt);
    }
  }

  /**
   * The four arguments are bound to slots 1 to 4 in the order of the WHERE clause; swapping codDoc
   * and anoDoc at a call site would silently match other rows or none.
   */
  @Override
  public void deleteAllContas(final String codCentroCusto, final String codDoc,
      final String anoDoc, final String numeroDoc) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContas.acquire();
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, codCentroCusto);
    }
    _argIndex = 2;
    if (codDoc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, codDoc);
    }
    _argIndex = 3;
    if (anoDoc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, anoDoc);
    }
    _argIndex = 4;
    if (numeroDoc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, numeroDoc);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; no matching row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the pool whether the delete succeeded or threw.
      __preparedStmtOfDeleteAllContas.release(_stmt);
    }
  }

  /**
   * A null quantidade binds NULL, so the matched rows get a NULL quantity rather than 0; a null
   * codProduto matches no row.
   */
  @Override
  public void updateQuantity(final Double quantidade, final String codProduto) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    if (quantidade == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, quantidade);
    }
    _argIndex = 2;
    if (codProduto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, codProduto);
    }
    __db.beginTransaction();
    try {
      // Changes every row with the given cod_produto in one statement, inside a single
      // transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the pool whether the update succeeded or threw.
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  /**
   * Returns the item for one product in one cost center, or null when none matches; if several
   * rows match, only the one the cursor yields first is returned, and the query sets no order.
   */
  @Override
  public Item_a_pagar getProdByCod(final String codProduto, final String codCentroCusto) {
    final String _sql = "select * from Item_a_pagar Where cod_produto = ? AND codCentroCusto = ?";
    // The 2 is the number of bind slots in the query; the pooled query is handed back through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (codProduto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codProduto);
    }
    _argIndex = 2;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the bound query on the calling thread; the cursor is always closed in the finally
    // block, even when a column lookup throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if a
      // column is absent from the result, so a renamed column fails here rather than yielding
      // wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCodCentroCusto = CursorUtil.getColumnIndexOrThrow(_cursor, "codCentroCusto");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfNumeroLinha = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_linha");
      final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
      final int _cursorIndexOfAnoDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ano_doc");
      final int _cursorIndexOfCodDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_doc");
      final int _cursorIndexOfNumeroDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_doc");
      final Item_a_pagar _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id is read as int; the text columns come back as null when the stored value is NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCodCentroCusto;
        _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
        final Double _tmpQuantidade;
        // isNull is checked before getDouble so a NULL quantity stays null instead of becoming
        // 0.0; the same is done for preco.
        if (_cursor.isNull(_cursorIndexOfQuantidade)) {
          _tmpQuantidade = null;
        } else {
          _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        }
        final Double _tmpPreco;
        if (_cursor.isNull(_cursorIndexOfPreco)) {
          _tmpPreco = null;
        } else {
          _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        }
        final String _tmpCod_produto;
        _tmpCod_produto = _cursor.getString(_cursorIndexOfCodProduto);
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        final String _tmpNumero_linha;
        _tmpNumero_linha = _cursor.getString(_cursorIndexOfNumeroLinha);
        final String _tmpUnidade;
        _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
        final String _tmpAno_doc;
        _tmpAno_doc = _cursor.getString(_cursorIndexOfAnoDoc);
        final String _tmpCod_doc;
        _tmpCod_doc = _cursor.getString(_cursorIndexOfCodDoc);
        final String _tmpNumero_doc;
        _tmpNumero_doc = _cursor.getString(_cursorIndexOfNumeroDoc);
        // The constructor takes its arguments in its own order, not the column order: unidade
        // comes before cod_produto and id is seventh, so a change there must be matched here and
        // in the three other mappers.
        _result = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the quantidade of the first matching row as an int, or 0 when no row matches, so a
   * missing product and a stored quantity of zero look the same to the caller.
   */
  @Override
  public int getProd(final String codProduto, final String codCentroCusto) {
    // Selects one column only, which is why the value is read from cursor column 0 below.
    final String _sql = "select quantidade from Item_a_pagar Where cod_produto = ? AND codCentroCusto = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (codProduto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codProduto);
    }
    _argIndex = 2;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // getInt reads the REAL quantity truncated toward zero, so a stored 2.75 comes back as 2.
        _result = _cursor.getInt(0);
      } else {
        // An empty result gives 0 rather than null, since the method returns a primitive int.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Arguments are bound once here; the returned LiveData reruns the same bound query each time the
   * invalidation tracker reports a change to Item_a_pagar while it is observed, so callers get a
   * fresh list after every write through this class.
   */
  @Override
  public LiveData<List<Item_a_pagar>> getMesas(final String codCentroCusto) {
    final String _sql = "SELECT * from Item_a_pagar WHERE codCentroCusto = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    // The table list names what to watch; false means each rerun is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Item_a_pagar"}, false, new Callable<List<Item_a_pagar>>() {
      @Override
      public List<Item_a_pagar> call() throws Exception {
        // Runs on whatever thread the LiveData schedules, not on the caller of getMesas; only the
        // cursor is closed after each run, the query stays bound for the next one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCodCentroCusto = CursorUtil.getColumnIndexOrThrow(_cursor, "codCentroCusto");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_produto");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfNumeroLinha = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_linha");
          final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
          final int _cursorIndexOfAnoDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ano_doc");
          final int _cursorIndexOfCodDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_doc");
          final int _cursorIndexOfNumeroDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_doc");
          // The list is sized to the cursor's row count up front.
          final List<Item_a_pagar> _result = new ArrayList<Item_a_pagar>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row; an empty
          // result yields an empty list, never null.
          while(_cursor.moveToNext()) {
            final Item_a_pagar _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCodCentroCusto;
            _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
            final Double _tmpQuantidade;
            if (_cursor.isNull(_cursorIndexOfQuantidade)) {
              _tmpQuantidade = null;
            } else {
              _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            }
            final Double _tmpPreco;
            if (_cursor.isNull(_cursorIndexOfPreco)) {
              _tmpPreco = null;
            } else {
              _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            }
            final String _tmpCod_produto;
            _tmpCod_produto = _cursor.getString(_cursorIndexOfCodProduto);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            final String _tmpNumero_linha;
            _tmpNumero_linha = _cursor.getString(_cursorIndexOfNumeroLinha);
            final String _tmpUnidade;
            _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
            final String _tmpAno_doc;
            _tmpAno_doc = _cursor.getString(_cursorIndexOfAnoDoc);
            final String _tmpCod_doc;
            _tmpCod_doc = _cursor.getString(_cursorIndexOfCodDoc);
            final String _tmpNumero_doc;
            _tmpNumero_doc = _cursor.getString(_cursorIndexOfNumeroDoc);
            // Same constructor argument order as in getProdByCod; keep the four mappers in step.
            _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is shared by every rerun of call, so it is released only when this
      // callable is finalized; releasing it after one run would let the pool rebind it under a
      // live LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable form of getContasByCC: the four keys are bound once, and the list is rebuilt after
   * every change to Item_a_pagar while observed.
   */
  @Override
  public LiveData<List<Item_a_pagar>> getContas(final String codCentroCusto, final String codDoc,
      final String anoDoc, final String numeroDoc) {
    final String _sql = "SELECT * from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
    // The 4 is the number of bind slots; the order below must follow the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    _argIndex = 2;
    if (codDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codDoc);
    }
    _argIndex = 3;
    if (anoDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, anoDoc);
    }
    _argIndex = 4;
    if (numeroDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, numeroDoc);
    }
    // Watches the whole table, so a change to rows of another cost center or document also
    // triggers a rerun, which simply yields the same list again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Item_a_pagar"}, false, new Callable<List<Item_a_pagar>>() {
      @Override
      public List<Item_a_pagar> call() throws Exception {
        // The cursor is closed after each run; the query itself is kept for reruns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCodCentroCusto = CursorUtil.getColumnIndexOrThrow(_cursor, "codCentroCusto");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_produto");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfNumeroLinha = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_linha");
          final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
          final int _cursorIndexOfAnoDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ano_doc");
          final int _cursorIndexOfCodDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_doc");
          final int _cursorIndexOfNumeroDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_doc");
          final List<Item_a_pagar> _result = new ArrayList<Item_a_pagar>(_cursor.getCount());
          // Every row is mapped the same way as in getMesas; no match gives an empty list.
          while(_cursor.moveToNext()) {
            final Item_a_pagar _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCodCentroCusto;
            _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
            final Double _tmpQuantidade;
            if (_cursor.isNull(_cursorIndexOfQuantidade)) {
              _tmpQuantidade = null;
            } else {
              _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            }
            final Double _tmpPreco;
            if (_cursor.isNull(_cursorIndexOfPreco)) {
              _tmpPreco = null;
            } else {
              _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            }
            final String _tmpCod_produto;
            _tmpCod_produto = _cursor.getString(_cursorIndexOfCodProduto);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            final String _tmpNumero_linha;
            _tmpNumero_linha = _cursor.getString(_cursorIndexOfNumeroLinha);
            final String _tmpUnidade;
            _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
            final String _tmpAno_doc;
            _tmpAno_doc = _cursor.getString(_cursorIndexOfAnoDoc);
            final String _tmpCod_doc;
            _tmpCod_doc = _cursor.getString(_cursorIndexOfCodDoc);
            final String _tmpNumero_doc;
            _tmpNumero_doc = _cursor.getString(_cursorIndexOfNumeroDoc);
            _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when this callable is collected, for the same reason as in
      // getMesas.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query as getMesas but run once, on the calling thread, returning a plain list that does
   * not follow later changes.
   */
  @Override
  public List<Item_a_pagar> getMesasByCC(final String codCentroCusto) {
    final String _sql = "SELECT * from Item_a_pagar WHERE codCentroCusto = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    // The check runs after binding and before the query, refusing the call inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCodCentroCusto = CursorUtil.getColumnIndexOrThrow(_cursor, "codCentroCusto");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfNumeroLinha = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_linha");
      final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
      final int _cursorIndexOfAnoDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ano_doc");
      final int _cursorIndexOfCodDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_doc");
      final int _cursorIndexOfNumeroDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_doc");
      // Sized to the row count; stays empty, never null, when no row has this cost center.
      final List<Item_a_pagar> _result = new ArrayList<Item_a_pagar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item_a_pagar _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCodCentroCusto;
        _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
        final Double _tmpQuantidade;
        if (_cursor.isNull(_cursorIndexOfQuantidade)) {
          _tmpQuantidade = null;
        } else {
          _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        }
        final Double _tmpPreco;
        if (_cursor.isNull(_cursorIndexOfPreco)) {
          _tmpPreco = null;
        } else {
          _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        }
        final String _tmpCod_produto;
        _tmpCod_produto = _cursor.getString(_cursorIndexOfCodProduto);
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        final String _tmpNumero_linha;
        _tmpNumero_linha = _cursor.getString(_cursorIndexOfNumeroLinha);
        final String _tmpUnidade;
        _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
        final String _tmpAno_doc;
        _tmpAno_doc = _cursor.getString(_cursorIndexOfAnoDoc);
        final String _tmpCod_doc;
        _tmpCod_doc = _cursor.getString(_cursorIndexOfCodDoc);
        final String _tmpNumero_doc;
        _tmpNumero_doc = _cursor.getString(_cursorIndexOfNumeroDoc);
        // Same argument order as the other mappers; id is seventh.
        _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor closed and pooled query released even when mapping throws.
      _statement.release();
    }
  }

  /**
   * One-shot form of getContas: binds the same four keys in WHERE-clause order and returns the
   * matching items at once.
   */
  @Override
  public List<Item_a_pagar> getContasByCC(final String codCentroCusto, final String codDoc,
      final String anoDoc, final String numeroDoc) {
    final String _sql = "SELECT * from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    _argIndex = 2;
    if (codDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codDoc);
    }
    _argIndex = 3;
    if (anoDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, anoDoc);
    }
    _argIndex = 4;
    if (numeroDoc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, numeroDoc);
    }
    // The check runs after binding and before the query, refusing the call inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCodCentroCusto = CursorUtil.getColumnIndexOrThrow(_cursor, "codCentroCusto");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_produto");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfNumeroLinha = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_linha");
      final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
      final int _cursorIndexOfAnoDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ano_doc");
      final int _cursorIndexOfCodDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_doc");
      final int _cursorIndexOfNumeroDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "numero_doc");
      // An empty list, not null, comes back when no row matches all four keys.
      final List<Item_a_pagar> _result = new ArrayList<Item_a_pagar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item_a_pagar _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCodCentroCusto;
        _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
        final Double _tmpQuantidade;
        if (_cursor.isNull(_cursorIndexOfQuantidade)) {
          _tmpQuantidade = null;
        } else {
          _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        }
        final Double _tmpPreco;
        if (_cursor.isNull(_cursorIndexOfPreco)) {
          _tmpPreco = null;
        } else {
          _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        }
        final String _tmpCod_produto;
        _tmpCod_produto = _cursor.getString(_cursorIndexOfCodProduto);
        final String _tmpDescricao;
        _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        final String _tmpNumero_linha;
        _tmpNumero_linha = _cursor.getString(_cursorIndexOfNumeroLinha);
        final String _tmpUnidade;
        _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
        final String _tmpAno_doc;
        _tmpAno_doc = _cursor.getString(_cursorIndexOfAnoDoc);
        final String _tmpCod_doc;
        _tmpCod_doc = _cursor.getString(_cursorIndexOfCodDoc);
        final String _tmpNumero_doc;
        _tmpNumero_doc = _cursor.getString(_cursorIndexOfNumeroDoc);
        // Same argument order as the other mappers; a change to the Item_a_pagar constructor must
        // be made in all four.
        _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor closed and pooled query released even when mapping throws.
      _statement.release();
    }
  }
}
