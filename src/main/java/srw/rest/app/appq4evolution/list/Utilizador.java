/*
 * Holds one user of a list: username, email, role and tax number, all fixed at construction. nif
 * is stored but has no getter, so callers can read only the other three fields.
 */
package srw.rest.app.appq4evolution.list;

/* Model para a lista de utilizadores */
public class Utilizador {

    private String username;
    private String email;
    /**
     * The role is plain text, and the class does not check its value.
     */
    private String cargo;
    private String nif;

    public Utilizador(String username, String email, String cargo, String nif) {
        this.username = username;
        this.email = email;
        this.cargo = cargo;
        this.nif = nif;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getCargo() {
        return cargo;
    }
}
