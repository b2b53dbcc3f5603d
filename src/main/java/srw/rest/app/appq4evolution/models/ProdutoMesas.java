/*
 * Holds one product as offered for tables: code, description, image bytes, price, price with VAT,
 * VAT rate and unit of measure. Every field also has a setter. The count and category id are not
 * constructor parameters and take values only through their setters.
 */
package srw.rest.app.appq4evolution.models;

public class ProdutoMesas {
    
    /**
     * Not set by the constructor, so it is 0 until setCount is called.
     */
    private int count;
    private String codigo_produto; //codigo do produto
    private String descricao; //descricao do produto
    /**
     * The array is held by reference, so changes made to it outside this object show here too.
     */
    private byte[] imagem_pequena; //imagem_pequena do produto
    private String preco; //preco do produto
    /**
     * Price, price with VAT and VAT rate are three independent strings. Nothing here derives one
     * from another, so callers keep them consistent.
     */
    private String precosIva;
    private String iva; //Iva do produto 
    /**
     * Not a constructor parameter, so it reads 0 until setCategoriaId is called.
     */
    private int categoriaId; //Código da categoria
    private String unidade_medida; //unidade_medida do produto
    
    /**
     * Parameter order is code, description, image, price, price with VAT, VAT, unit. Six of them
     * are Strings, so swapping two of them still compiles.
     */
    public ProdutoMesas(String codigo_produto, String descricao, byte[] imagem_pequena, String preco, String precosIva, String iva, String unidade_medida) {
        this.codigo_produto = codigo_produto;
        this.descricao  = descricao;
        this.imagem_pequena = imagem_pequena;
        this.preco = preco;
        this.precosIva = precosIva;
        this.iva = iva;
        this.categoriaId = categoriaId;
        this.unidade_medida = unidade_medida;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCodigo_produto() {
        return codigo_produto;
    }

    public void setCodigo_produto(String codigo_produto) {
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
        return precosIva;
    }

    public void setIva(String iva) {
        this.iva = iva;
    }

    public String getIva() {
        return iva;
    }

    public String getUnidade_medida() {
        return unidade_medida;
    }

    public void setUnidade_medida(String unidade_medida) {
        this.unidade_medida = unidade_medida;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }
}
