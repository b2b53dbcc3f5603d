/*
 * Stand-in for the shop's PHP backend: the endpoints of the older table, account and invoice screens and the kitchen notifications.
 */
package servidor;

class LojaAntigos {

    static void registar() {
    }
}
