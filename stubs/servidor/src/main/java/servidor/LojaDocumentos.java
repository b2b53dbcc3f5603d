/*
 * Stand-in for the shop's PHP backend: the endpoints of the documents screens: search, lines, void and closing.
 */
package servidor;

class LojaDocumentos {

    static void registar() {
    }
}
