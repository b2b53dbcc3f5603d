/*
 * Holds one pending order: an id string plus price, inserted and change amounts as doubles, set by
 * the constructor and read by PendetesRvAdapter.
 */
package srw.rest.app.appq4evolution.list;

/* Model para a lsita de pendentes */
public class Pendentes {

    private String id;
    private double preco;
    private double inserido;
    private double troco;

    public Pendentes(String id, double preco, double inserido, double troco){
        this.preco = preco;
        this.inserido = inserido;
        this.troco = troco;
        this.id = id;
    }

    public double getPreco() {
        return preco;
    }

    /**
     * The setters take int and widen it to double, so only whole amounts can be set after
     * construction; passing 7 stores 7.0.
     */
    public void setPreco(int preco) {
        this.preco = preco;
    }

    public double getInserido() {
        return inserido;
    }

    public void setInserido(int inserido) {
        this.inserido = inserido;
    }

    public double getTroco() {
        return troco;
    }

    public void setTroco(int troco) {
        this.troco = troco;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
