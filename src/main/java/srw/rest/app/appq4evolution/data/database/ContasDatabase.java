package srw.rest.app.appq4evolution.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import srw.rest.app.appq4evolution.data.dao.Categorias_Dao;
import srw.rest.app.appq4evolution.data.dao.Item_a_pagar_Dao;
import srw.rest.app.appq4evolution.data.dao.Produtos_Dao;
import srw.rest.app.appq4evolution.data.dao.Transacoes_Dao;

/**
 * The device's own store for the bills of accounts being split: the items still to pay, plus local families, products and
 * cash-machine transactions. Callers query it on the UI thread.
 */
public abstract class ContasDatabase extends RoomDatabase {

    /**
     * There is one instance per process; getInstance is synchronized so two threads cannot build
     * it twice.
     */
    private static ContasDatabase instance;

    public abstract Item_a_pagar_Dao mesasDao();

    public abstract Categorias_Dao categoriasDao();

    public abstract Produtos_Dao produtosDao();

    public abstract Transacoes_Dao transacoesDao();

    public static synchronized ContasDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity. This file,
            // "contas_database", is separate from "mesas_database", so the two stores never share
            // rows.
            instance = Room.databaseBuilder(context.getApplicationContext(), ContasDatabase.class, "contas_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
