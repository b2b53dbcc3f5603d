/*
 * Plain mutable record of a product: code, description, small image bytes, price, price with IVA,
 * IVA, category id and a count. Price, price with IVA and IVA are kept as text, so nothing here
 * parses or checks them.
 */
package srw.rest.app.appq4evolution.data.Entity;

public class Produto {

    /**
     * The constructor does not set it, so it stays 0 until setCount is called.
     */
    private int count;
    /**
     * The product code is held as a boxed Double, not an integer.
     */
    private Double codigo_produto;
    private String descricao;
    /**
     * The same array reference is stored and returned, so a change made through it shows to every
     * holder of this product.
     */
    private byte[] imagem_pequena;
    private String preco;
    private String precosIva;
    private String iva;
    private int categoriaId;

    public Produto(Double codigo_produto, String descricao, byte[] imagem, String preco, String precosIva, String iva, int categoriaId) {
        this.codigo_produto = codigo_produto;
        this.descricao = descricao;
        this.imagem_pequena = imagem;
        this.preco = preco;
        this.precosIva = precosIva;
        this.iva = iva;
        this.categoriaId = categoriaId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Double getCodigo_produto() {
        return codigo_produto;
    }

    public void setCodigo_produto(Double codigo_produto) {
        this.codigo_produto = codigo_produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public byte[] getImagem_pequena() {
        return imagem_pequena;
    }

    public void setImagem_pequena(byte[] imagem_pequena) {
        this.imagem_pequena = imagem_pequena;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public String getPreco() {
        return preco;
    }

    public void setPrecosIva(String precosIva) {
        this.precosIva = precosIva;
    }

    public String getPrecosIva() {
        return this.precosIva;
    }

    public void setIva(String iva) {
        this.iva = iva;
    }

    public String getIva() {
        return iva;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }
}
