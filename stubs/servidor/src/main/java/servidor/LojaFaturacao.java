/*
 * Stand-in for the shop's PHP backend: the endpoints of the payment screens: signing, customer lookup and invoicing over REST.
 */
package servidor;

class LojaFaturacao {

    static void registar() {
    }
}
