package srw.rest.app.appq4evolution.Utils;

public class ApiUrls {

    /**
     * These fixed HTTPS addresses use neither DOMINIO nor port, so they stay the same whatever
     * host is configured.
     */
    private static final String URL_VERIFICARUSER = "https://gestao.example/Q4EVOLUTION/ecash/phpLogin/BOUtilizadores.php";
    private static final String URL_ADICIONARUSER = "https://gestao.example/Q4EVOLUTION/ecash/phpLogin/BORegisto.php";
    private static final String URL_MOSTRARUSER = "https://gestao.example/Q4EVOLUTION/ecash/phpLogin/BOUtilizadores.php";
    private static final String URL_LOGIN_GESTAO = "https://gestao.example/Q4EVOLUTION/ecash/phpLogin/BOLogin.php";
    private static final String URL_REGISTER_IMEI = "https://gestao.example/Q4EVOLUTION/ecash/phpLogin/BORegistoImei.php";
    private static final String Url_QRCode = "https://qrcode.example/QRCode/BOGetQrCode.php";

    /**
     * Static, so a single value is shared across all ApiUrls instances in the process; it stays
     * null until setDOMINIO runs.
     */
    public static String DOMINIO;
    /**
     * Holds the port with its colon prefix, for example ":8080", or null if setPORT was never
     * called.
     */
    public static String port;

    /**
     * An instance method that writes the static field, so calling it on any instance changes the
     * host that getDOMINIO returns everywhere.
     */
    public void setDOMINIO(String dominio) {
        DOMINIO = dominio;
    }

    public void setPORT(String porta) {
        // The colon is prefixed so the stored value can go straight between host and path:
        // setPORT("8080") stores ":8080". An empty string stores ":" alone, and null stores
        // ":null" through string concatenation.
        port = ":" + porta;
    }

    public static String getDOMINIO() {

        return DOMINIO;
    }

    /**
     * Returns the colon-prefixed form, ready to pass as the porta argument of the static getters
     * below.
     */
    public static String getPort() {
        return port;
    }

    /**
     * Being static, this is evaluated once when the class is initialized and is not rebuilt when
     * setDOMINIO later changes the host.
     */
    private static final String URL_DocContas = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosContas.php";
    /**
     * Instance fields like this one are built when an ApiUrls object is constructed, from the
     * DOMINIO value at that moment and with no port. A later setDOMINIO call leaves the fields of
     * objects that already exist unchanged.
     */
    private final String AddClientes = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpTerceiros/BOInsertTerceiros.php";

    private final String AddMesas = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpMesas/BOInsertMesas.php";
    private final String URL_DELETE_MESAS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpMesas/BODeleteMesas.php";
    private final String URL_CORES = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpMesas/BOPosCores.php";

    private final String URL_PRODUTOS_MESAS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosLinhas.php";
    private final String URL_DELETE_PRODUTO = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BODeleteProduto.php";
    private final String AddProdutos = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOInsertProduto.php";
    private final String GetCategorias = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOFamiliaProduto.php";
    private final String GetSubCategorias = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/Dropbox/phpProduto/BOSubFamiliaProduto.php";

    private final String URL_PRODUTOS = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOProduto.php";
    private final String URL_GET_PRODUTOS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos.php";
    private final String URL_GET_LOCAIS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpProduto/BOGetEcash.php";

    private final String Familias = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpFamiliaProdutos/BOPosFamilia.php";
    private final String Unidades = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpFamiliaProdutos/BOUnidadeMedida.php";

    private final String URL_DELETE_DOCUMENTOS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BODeleteDocumentos.php";

    private final String ProcuraDocLinha = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOProcurarDocumentosLinha.php";
    private final String ProcuraDocCabecalho = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOProcurarDocumentosCabecalho.php";

    private final String UrlForItems = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos.php";

    private final String URL_FECHAR = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosCabecalho.php";
    private final String URL_INSERT_DOC_CAB = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalho.php";
    private final String URL_INSERT_DOC_CAB_PAST = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalhoPastelaria.php";
    private final String URL_INSERT_DOC_CAB_CHURR = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalhoChurrasqueira.php";
    private final String URL_INSERT_DOC_CAB_TASCA = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalhoTasquinha.php";
    private final String URL_UPDATE_DOC_LINHA = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosLinha.php";
    private final String URL_DELETE_TERCEIROS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpTerceiros/BODeleteTerceiros.php";

    private final String UpdateTerceiros = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOUpdateTerceiros.php";

    private final String URL_TERCEIROS_FISCAL = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOTerceirosNFiscal.php";
    private final String URL_POS_TERCEIROS = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOPosTerceiros.php";
    private final String URLSEPARAR = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpGeraFaturaTotal/BOTerceirosSepara.php";
    private final String URL_FATURACAO = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpGeraFaturaTotal/BOPosDocumentos.php";
    private final String URL_PATH = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/Dropbox/phpMesas/BOPrint.php";

    /**
     * The only instance URL field that is not final, so it can be reassigned after construction.
     */
    private String URL_LOGIN = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpLogin/BOLoginProduto.php";
    private final String URL_SEPARA_DOC = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/dropbox/phpDocumentos/BOSeparaDocumentos.php";

    private final String URL_POS_MESAS = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpMesas/BOPosMesas.php";
    private final String UpdateMesa = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpMesas/BOUpdateMesas.php";

    private final String URL_DocContasPast = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosPastelaria.php";
    private final String URL_GET_PRODUTOSContas = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos2.php";
    private final String setDocumentosLinhas = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOInsertDocumentosLinhasWeb.php";

    private final String URL_DocContasLastPastelaria = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosPastelariaLast.php";
    private final String URL_DocContasLastChurrasqueira = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosPastelariaLast.php";
    private final String URL_DocContasLastTasquinha = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosPastelariaLast.php";

    private final String URL_DocContasChurr = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosChurrasqueira.php";
    private final String URL_DocContasTasca = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosTasquinha.php";

    private final String URL_FECHAR_Conta = "http://" + DOMINIO + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosCabecalhoContas.php";
    private final String URL_FATURACAO_Conta = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOUpdateDocumentosCabecalhoWeb.php";

    private final String URL_MENU = "http://" + DOMINIO + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOPosDocumentosMenu.php";

    public static String getUrlGetDocumentosContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosContas.php";
    }

    public static String getUrlNotificacaoData(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpDocumentos/BOGetConfecionado.php";
    }

    public static String getUrlGetDocumentosLastAberto(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosLastAberto.php";
    }

    public static String getUrlGetDocumentosContasLast(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentosContasLast.php";
    }

    /**
     * Path casing varies between endpoints: this path uses Q4Evolution and Dropbox, while others
     * use q4evolution and dropbox. The casing is part of each returned string, so copy it exactly
     * when adding a getter.
     */
    public static String getUrlMenu(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOPosDocumentosMenu.php";
    }

    /**
     * Points at BOUpdateDocumentosCabecalhoWeb.php in phpDocumentos, unlike getUrlFaturacao and
     * getUrlFaturacaoContas, which use the phpGeraFaturaTotal folder.
     */
    public static String getUrlFaturacaoConta(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOUpdateDocumentosCabecalhoWeb.php";
    }

    /**
     * Despite its verb-like name, this only builds the address; no request is sent here.
     */
    public static String assinaDoc(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpDocumentos/BOAssina.php";
    }

    public static String getUrlPath(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpMesas/BOPrint.php";
    }

    /**
     * Uses the Contas variant of the header update script, while getUrlFechar uses the plain
     * BOUpdateDocumentosCabecalho.php.
     */
    public static String getUrlFecharConta(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosCabecalhoContas.php";
    }

    public static String getUpdateQRcode(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateQRcode.php";
    }

    /**
     * Returns the BOPosDocumentos2 script, which is a different script from the
     * BOPosDocumentos.php returned by getUrlGetProdutos.
     */
    public static String getUrlGetProdutosContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos2.php";
    }

    public static String getUrlDeleteMesas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpMesas/BODeleteMesas.php";
    }

    public static String getUrlDeleteProduto(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BODeleteProduto.php";
    }

    /**
     * Returns the same address as getUrlForItems; both point at BOPosDocumentos.php.
     */
    public static String getUrlGetProdutos(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos.php";
    }

    /**
     * Targets the Contas variant of the line-insert script. The plain BOInsertDocumentosLinhas
     * path appears only in the URL_PRODUTOS_MESAS instance field.
     */
    public static String getUrlProdutosContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosLinhasContas.php";
    }

    public static String getUrlCores(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpMesas/BOPosCores.php";
    }

    public static String getUrlGetLocais(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpProduto/BOGetEcash.php";
    }

    public static String getUrlForItems(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOPosDocumentos.php";
    }

    public static String getUrlDeleteTerceiros(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpTerceiros/BODeleteTerceiros.php";
    }

    public static String getUrlDeleteDocumentosContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BODeleteDocumentosContas.php";
    }

    /**
     * The two line-update getters call separate scripts, one for the Contas line and one for the
     * line price (BOUpdateDocumentosLinhaPreco.php).
     */
    public static String getUrlUpdateDocLinhaContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosLinhaContas.php";
    }

    public static String getUrlUpdateDocLinhaContasPreco(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosLinhaPreco.php";
    }

    public static String getGetSubCategorias(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpProduto/BOSubFamiliaProduto.php";
    }

    public static String getUrlSeparaDocContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpDocumentos/BOSeparaDocumentosContas.php";
    }

    /**
     * Header insert has a plain variant and a Contas variant as static getters. The Pastelaria,
     * Churrasqueira and Tasquinha variants appear only as instance fields.
     */
    public static String getUrlInsertDocCab(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalho.php";
    }

    public static String getUrlInsertDocCabContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOInsertDocumentosCabecalhoContas.php";
    }

    public static String getUrlPosMesas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpMesas/BOPosMesas.php";
    }

    /**
     * Same phpMesas folder as getUrlPosMesas, but with Q4Evolution/Dropbox casing and the
     * BOPosSalas script.
     */
    public static String getUrlPosSalas(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/Dropbox/phpMesas/BOPosSalas.php";
    }

    public static String getUrlLogin(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpLogin/BOLoginProduto.php";
    }

    public static String getUrlPosTerceiros(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOPosTerceiros.php";
    }

    public static String getUrlTerceirosFiscal(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOTerceirosNFiscal.php";
    }

    /**
     * The product-list getters from here to getURL_PRODUTOS_BYCC differ only in script name:
     * BOProduto, BOProdutoDia, BOProdutoFavoritos and BOProdutoByCC.
     */
    public static String getURL_PRODUTOS(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOProduto.php";
    }

    public static String getProdutosListPDia(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOProdutoDia.php";
    }

    public static String getURL_PRODUTOS_Favoritos(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOProdutoFavoritos.php";
    }


    public static String getURL_PRODUTOS_BYCC(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOProdutoByCC.php";
    }

    /**
     * Both invoice getters in phpGeraFaturaTotal follow the plain/Contas naming used elsewhere.
     * The plain one calls that folder's BOPosDocumentos.php, which is a different script from the
     * phpDocumentos one returned by getUrlGetProdutos.
     */
    public static String getUrlFaturacao(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpGeraFaturaTotal/BOPosDocumentos.php";
    }

    public static String getUrlFaturacaoContas(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpGeraFaturaTotal/BOPosDocumentosContas.php";
    }

    public static String getUrlFechar(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosCabecalho.php";
    }


    public static String getUpdateMesa(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpMesas/BOUpdateMesas.php";
    }

    public static String getUpdateTerceiros(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpTerceiros/BOUpdateTerceiros.php";
    }

    public static String getProcuraDocCabecalho(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOProcurarDocumentosCabecalho.php";
    }

    /**
     * Like assinaDoc, this has no get prefix but only returns the address of the document-state
     * update script.
     */
    public static String updateEstadoDocumento(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOUpdateDocumentosEstado.php";
    }

    public static String getAddMesas(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpMesas/BOInsertMesas.php";
    }

    public static String getProcuraDocLinha(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpDocumentos/BOProcurarDocumentosLinha.php";
    }

    public static String getGetCategorias(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOFamiliaProduto.php";
    }

    public static String getAddClientes(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpTerceiros/BOInsertTerceiros.php";
    }

    public static String getAddProdutos(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpProduto/BOInsertProduto.php";
    }

    public static String getFamilias(String dominio, String porta) {
        return "http://" + dominio + porta + "/q4evolution/php/phpPos/dropbox/phpFamiliaProdutos/BOPosFamilia.php";
    }

    public static String getUnidades(String dominio, String porta) {
        return "http://" + dominio + porta + "/Q4Evolution/php/phpPos/dropbox/phpFamiliaProdutos/BOUnidadeMedida.php";
    }

    /**
     * These getters take no arguments because they return fixed constants. getUrlVerificaruser and
     * getUrlMostraruser return the same string.
     */
    public static String getUrlVerificaruser() {
        return URL_VERIFICARUSER;
    }

    public static String getUrlAdicionaruser() {
        return URL_ADICIONARUSER;
    }

    public static String getUrlMostraruser() {
        return URL_MOSTRARUSER;
    }

    public static String getUrlLoginGestao() {
        return URL_LOGIN_GESTAO;
    }

    public static String getUrlRegisterImei() {
        return URL_REGISTER_IMEI;
    }

    /**
     * Returns an address on a different host from the other fixed endpoints in this group.
     */
    public static String getUrlQRCode() {
        return Url_QRCode;
    }
}
