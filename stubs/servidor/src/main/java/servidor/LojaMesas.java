/*
 * Stand-in for the shop's PHP backend: the endpoints of the rooms and tables screens and the order lines of tables and accounts.
 */
package servidor;

class LojaMesas {

    static void registar() {
    }
}
