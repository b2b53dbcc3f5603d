package srw.rest.app.appq4evolution.data.Entity;

/**
 * A pending item of a split payment, as held by PendentesAdapter.
 */
public class Pendente {
}
