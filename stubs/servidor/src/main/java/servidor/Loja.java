/*
 * Stand-in for the shop's PHP backend (http://<loja.url>/q4evolution/php/phpPos/...): each endpoint answers from
 * the shop's Firebird database in the envelope {"error":0,"data":{...}}.
 */
package servidor;

class Loja {

    static final String POS = "/q4evolution/php/phpPos/dropbox/";

    static void registar() {
    }
}
