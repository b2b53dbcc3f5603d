/*
 * Holds one document header as eleven strings that are set in the constructor and only read
 * afterwards, since the class has no setters. The document is identified by year, code and number,
 * and a second year/code/number triple with the suffix _base sits alongside it. Date and total are
 * kept as text, so no format is checked here.
 */
package srw.rest.app.appq4evolution.models;

/**
 * Used to model the document object
 */
public class Documentos {

    /**
     * The three _base fields mirror ano_documento, codigo_documento and numero_documento, giving
     * the document a second identifying triple of the same shape.
     */
    private String ano_documento, codigo_documento, numero_documento, data_documento, terceiro, codigo_centro_custo,
            tot_doc, estado_saft, ano_documento_base, codigo_documento_base, numero_documento_base;

    /**
     * All eleven parameters are Strings in the same order as the fields. The compiler cannot catch
     * two swapped arguments, for example the date passed where the total belongs, so callers must
     * follow this order exactly.
     */
    public Documentos(String ano_documento, String codigo_documento, String numero_documento, String data_documento,
                      String terceiro, String codigo_centro_custo, String tot_doc, String estado_saft,
                      String ano_documento_base, String codigo_documento_base, String numero_documento_base) {

        this.ano_documento = ano_documento;
        this.codigo_documento = codigo_documento;
        this.numero_documento = numero_documento;
        this.data_documento = data_documento;
        this.terceiro = terceiro;
        this.codigo_centro_custo = codigo_centro_custo;
        this.tot_doc = tot_doc;
        this.estado_saft = estado_saft;
        this.ano_documento_base = ano_documento_base;
        this.codigo_documento_base = codigo_documento_base;
        this.numero_documento_base = numero_documento_base;
    }

    public String getAno_documento() {
        return ano_documento;
    }

    public String getCodigo_documento() {
        return codigo_documento;
    }

    public String getNumero_documento() {
        return numero_documento;
    }

    public String getData_documento() {
        return data_documento;
    }

    public String getTerceiro() {
        return terceiro;
    }

    public String getCodigo_centro_custo() {
        return codigo_centro_custo;
    }

    public String getTot_doc() {
        return tot_doc;
    }

    public String getEstado_saft() {
        return estado_saft;
    }

    public String getAno_documento_base() {
        return ano_documento_base;
    }

    public String getCodigo_documento_base() {
        return codigo_documento_base;
    }

    public String getNumero_documento_base() {
        return numero_documento_base;
    }
}
