/*
 * Stores and reads Item_a_pagar rows in one SQLite table through Room, implementing
 * Item_a_pagar_Dao on top of the RoomDatabase passed to the constructor. The constructor builds
 * one adapter each for insert, delete by id and full-row update, plus three reusable statements
 * for bulk deletes and a quantity update. Every write method runs its statement inside a database
 * transaction, so an exception rolls the change back. Reads either run at once on the calling
 * thread and close their cursor before returning, or return LiveData that reruns the same bound
 * query whenever the table changes. Every row reader maps the eleven columns into an Item_a_pagar
 * the same way, keeping a NULL quantidade or preco as null, and every filter compares with '=', so
 * a null filter argument matches no rows.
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
 * Holds no state besides the database and the helpers below; all of them are built once in the
 * constructor, tied to __db, and shared by every call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Item_a_pagar_Dao_ContasDatabase_Impl implements Item_a_pagar_Dao {
  // Database every adapter, statement and query here runs against; it also supplies the
  // transactions and the invalidation tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // Writes a whole Item_a_pagar with INSERT OR REPLACE and gives back its row id; used only by
  // insert.
  private final EntityInsertionAdapter<Item_a_pagar> __insertionAdapterOfItem_a_pagar;

  // Deletes by id alone; none of the other fields of the passed item are bound.
  private final EntityDeletionOrUpdateAdapter<Item_a_pagar> __deletionAdapterOfItem_a_pagar;

  // Rewrites every column of the row whose id equals the item's id.
  private final EntityDeletionOrUpdateAdapter<Item_a_pagar> __updateAdapterOfItem_a_pagar;

  // Bulk delete filtered by codCentroCusto only; used by deleteAllMesas.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMesas;

  // Bulk delete filtered by codCentroCusto plus the three document columns; used by
  // deleteAllContas.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContas;

  // Sets quantidade for a cod_produto; used by updateQuantity.
  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  public Item_a_pagar_Dao_ContasDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem_a_pagar = new EntityInsertionAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an item whose id is still 0 is inserted
        // without a fixed key and SQLite picks one. OR REPLACE means a uniqueness conflict on
        // insert first removes the conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `Item_a_pagar` (`id`,`codCentroCusto`,`quantidade`,`preco`,`cod_produto`,`descricao`,`numero_linha`,`unidade`,`ano_doc`,`cod_doc`,`numero_doc`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // The id is bound with no null check, unlike the other ten values; a 0 here becomes NULL
        // through nullif in the query.
        stmt.bindLong(1, value.getId());
        // Each nullable field binds SQL NULL rather than calling a typed bind on null, and the
        // parameter numbers 2 to 11 must stay in step with the column list in createQuery.
        if (value.getCodCentroCusto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodCentroCusto());
        }
        if (value.getQuantidade() == null) {
          stmt.bindNull(3);
        } else {
          // quantidade and preco go in as REAL through bindDouble; the Double is unboxed only
          // after the null check has ruled out null.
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
    this.__deletionAdapterOfItem_a_pagar = new EntityDeletionOrUpdateAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        // Matches one row by id, so deleting an item whose id is not in the table changes nothing
        // and raises no error.
        return "DELETE FROM `Item_a_pagar` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // Only one placeholder exists, so the item only needs a correct id.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfItem_a_pagar = new EntityDeletionOrUpdateAdapter<Item_a_pagar>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; because update then ends its transaction
        // without marking it successful, the table is left unchanged.
        return "UPDATE OR ABORT `Item_a_pagar` SET `id` = ?,`codCentroCusto` = ?,`quantidade` = ?,`preco` = ?,`cod_produto` = ?,`descricao` = ?,`numero_linha` = ?,`unidade` = ?,`ano_doc` = ?,`cod_doc` = ?,`numero_doc` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item_a_pagar value) {
        // Parameter 1 sets id to the same value that parameter 12 matches on, so the row keeps its
        // key.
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
        // Feeds the WHERE clause; an item whose id has no row updates nothing and raises no error.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllMesas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this codCentroCusto, whatever its document fields hold.
        final String _query = "Delete from Item_a_pagar where codCentroCusto = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllContas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows only where all four values match; a row with any of these columns NULL is
        // never matched by '='.
        final String _query = "Delete from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on cod_produto alone, so the new quantidade reaches that product's rows under
        // every codCentroCusto.
        final String _query = "Update Item_a_pagar Set quantidade = ? where cod_produto = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final Item_a_pagar item_a_pagar) {
    // Room check that throws if this blocking call is made inside a suspending transaction; each
    // public method that runs a query on the caller's thread starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, boxed into a Long; with OR REPLACE this is
      // the new row even when an older conflicting row was removed.
      final Long _result = __insertionAdapterOfItem_a_pagar.insertAndReturnId(item_a_pagar);
      // Marking success before endTransaction is what commits; if the adapter throws, this line is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path so the transaction never stays open on this connection.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Item_a_pagar item_a_pagar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this item; how many rows it removed is not passed back to
      // the caller.
      __deletionAdapterOfItem_a_pagar.handle(item_a_pagar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Item_a_pagar item_a_pagar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as delete; an OR ABORT conflict throws out of handle and the
      // finally block rolls back.
      __updateAdapterOfItem_a_pagar.handle(item_a_pagar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllMesas(final String codCentroCusto) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one while another call holds it,
    // so bindings from two callers never mix.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMesas.acquire();
    int _argIndex = 1;
    // A null codCentroCusto binds NULL, and 'codCentroCusto = NULL' is never true in SQL, so
    // nothing is deleted.
    if (codCentroCusto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, codCentroCusto);
    }
    // Arguments are bound before the transaction starts; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also when the delete throws, so the next call can
      // reuse the compiled statement.
      __preparedStmtOfDeleteAllMesas.release(_stmt);
    }
  }

  // Deletes the rows of one document under one codCentroCusto; rows of other documents with the
  // same codCentroCusto stay.
  @Override
  public void deleteAllContas(final String codCentroCusto, final String codDoc, final String anoDoc,
      final String numeroDoc) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContas.acquire();
    // Binding order 1 to 4 must follow the placeholders: codCentroCusto, cod_doc, ano_doc,
    // numero_doc, which is also the order of the parameters, with codDoc before anoDoc.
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
      // One statement removes all matching rows, so the delete is all or nothing together with the
      // transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned in the finally block after endTransaction, matching the acquire above.
      __preparedStmtOfDeleteAllContas.release(_stmt);
    }
  }

  // Example: with rows for cod_produto P1 under two codCentroCusto values, updateQuantity(3.0,
  // "P1") sets both to 3.0. A null quantidade stores NULL, which reads back as a null Double; a
  // null cod_produto matches no row.
  @Override
  public void updateQuantity(final Double quantidade, final String cod_produto) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    if (quantidade == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Stored as REAL; the Double is unboxed only on this non-null branch.
      _stmt.bindDouble(_argIndex, quantidade);
    }
    _argIndex = 2;
    if (cod_produto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cod_produto);
    }
    __db.beginTransaction();
    try {
      // Every row with the given cod_produto is changed at once; the count of changed rows is not
      // returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Always released, even when the update throws, so the shared statement is free for the next
      // call.
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  // Runs at once on the calling thread and returns the first row matching both arguments, or null
  // when none does; with no ORDER BY, which row comes first when several match is left to SQLite.
  @Override
  public Item_a_pagar getProdByCod(final String cod_produto, final String codCentroCusto) {
    final String _sql = "select * from Item_a_pagar Where cod_produto = ? AND codCentroCusto = ?";
    // Takes a pooled query object sized for two arguments; it is handed back to the pool by
    // release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cod_produto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cod_produto);
    }
    _argIndex = 2;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied into memory and no cancellation signal is used;
    // the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, so the order of SELECT * does not matter; a
      // missing column throws instead of reading a wrong index.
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
      // moveToFirst is false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCodCentroCusto;
        _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
        final Double _tmpQuantidade;
        // getDouble gives 0.0 for a NULL value, so this isNull check is what keeps a missing
        // quantidade null instead of 0.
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
        // String columns need no check, because getString returns null for a NULL value.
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
        // The constructor takes its arguments in a different order from the columns (unidade
        // fourth, id seventh), so any change to Item_a_pagar's constructor must be matched here
        // and in the three other readers.
        _result = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns quantidade of the first matching row as an int, or 0 when no row matches, so a missing
  // row, a NULL quantidade and a stored 0 all give 0.
  @Override
  public int getProd(final String cod_produto, final String codCentroCusto) {
    final String _sql = "select quantidade from Item_a_pagar Where cod_produto = ? AND codCentroCusto = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cod_produto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cod_produto);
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
      if (_cursor.moveToFirst()) {
        // Column 0 is quantidade, the only selected column; getInt on a REAL value drops the
        // fraction, so a stored 2.75 comes back as 2.
        _result = _cursor.getInt(0);
      } else {
        // Empty result, when either argument is null or no row has this pair.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Binds the argument now but runs the query only when the LiveData is observed, and again after
  // each committed write to Item_a_pagar; results are delivered as a new list each time.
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
    // The table array tells the invalidation tracker which writes trigger a rerun; false means the
    // query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Item_a_pagar"}, false, new Callable<List<Item_a_pagar>>() {
      @Override
      public List<Item_a_pagar> call() throws Exception {
        // Every rerun reuses the same bound _statement, so the codCentroCusto fixed when getMesas
        // was called applies to each refresh.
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
          // getCount sizes the list up front; an empty result yields an empty list, never null.
          final List<Item_a_pagar> _result = new ArrayList<Item_a_pagar>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and skips
          // entirely on an empty cursor.
          while(_cursor.moveToNext()) {
            final Item_a_pagar _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCodCentroCusto;
            _tmpCodCentroCusto = _cursor.getString(_cursorIndexOfCodCentroCusto);
            final Double _tmpQuantidade;
            // Same null handling as the single-row read: a NULL quantidade or preco stays null
            // instead of becoming 0.0.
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
            // Same argument order as in getProdByCod, with unidade before cod_produto and id in
            // seventh place.
            _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query object must outlive each run because the
          // next rerun needs it.
          _cursor.close();
        }
      }

      // Releases the pooled query only when the callable is garbage-collected, since the LiveData
      // may rerun it at any time before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live version of getContasByCC: follows one document under one codCentroCusto and refreshes
  // after each write to Item_a_pagar.
  @Override
  public LiveData<List<Item_a_pagar>> getContas(final String codCentroCusto, final String codDoc,
      final String anoDoc, final String numeroDoc) {
    final String _sql = "SELECT * from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
    // Four arguments, bound in the order of the placeholders; a null in any of them makes the list
    // always empty.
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
    // Also watches the whole Item_a_pagar table, so writes to other documents still trigger a
    // rerun that returns the same rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Item_a_pagar"}, false, new Callable<List<Item_a_pagar>>() {
      @Override
      public List<Item_a_pagar> call() throws Exception {
        // Runs the query on each refresh with the four values bound once above.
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
          // An empty list, not null, when the document has no rows.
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
            _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The query object is kept for later reruns; only the cursor is closed.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is collected, as in getMesas.
        _statement.release();
      }
    });
  }

  // Same query as getMesas but run once, on the calling thread, returning a plain list that does
  // not follow later changes.
  @Override
  public List<Item_a_pagar> getMesasByCC(final String codCentroCusto) {
    final String _sql = "SELECT * from Item_a_pagar WHERE codCentroCusto = ?";
    // Pooled query object with one argument; released in the finally block once the list is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (codCentroCusto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codCentroCusto);
    }
    // Checked here because this read blocks the calling thread, unlike the LiveData reads.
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
      // The list is sized from the row count; no rows gives an empty list.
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
        // Builds each item with the same mapping as the other readers; keep the constructor order
        // in step with Item_a_pagar.
        _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor first and then releasing the query object returns both resources on
      // every path, including when a column lookup throws.
      _statement.release();
    }
  }

  // One-shot, blocking version of getContas: returns the current rows of one document under one
  // codCentroCusto as a plain list.
  @Override
  public List<Item_a_pagar> getContasByCC(final String codCentroCusto, final String codDoc,
      final String anoDoc, final String numeroDoc) {
    final String _sql = "SELECT * from Item_a_pagar where codCentroCusto = ? AND cod_doc = ?  AND ano_doc = ? AND numero_doc = ?";
    // Four placeholders, bound in the order codCentroCusto, cod_doc, ano_doc, numero_doc; a null
    // in any of them leaves the result empty.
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
    // The blocking check runs after binding and right before the query, as in the other
    // synchronous reads.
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
      // Presized from getCount; the result is a fresh ArrayList owned by the caller.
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
        // The same eleven values, in the constructor order used throughout this class.
        _item = new Item_a_pagar(_tmpCodCentroCusto,_tmpQuantidade,_tmpPreco,_tmpUnidade,_tmpCod_produto,_tmpDescricao,_tmpId,_tmpNumero_linha,_tmpAno_doc,_tmpCod_doc,_tmpNumero_doc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Hands the query object back to the pool after the cursor is closed, on both normal return
      // and exception.
      _statement.release();
    }
  }
}
