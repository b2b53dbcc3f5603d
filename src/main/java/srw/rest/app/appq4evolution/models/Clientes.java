package srw.rest.app.appq4evolution.models;

/**
 * responsible for modeling the customer object
 */
public class Clientes {

        /**
         * Every field is a plain string and is kept exactly as passed in. Tax number, postal code
         * and phone are not checked for format.
         */
        private String codigo_terceiro;
        private String local;
        private String nome;
        private String email;
        private String numero_fiscal;
        private String morada;
        private String codigo_postal;
        private String telefone_fax;

        /**
         * Constructor
         * @param codigo_terceiro third party code 
         * @param nome name 
         * @param morada address
         * @param local location
         * @param codigo_postal postal code
         * @param numero_fiscal tax number
         * @param telefone_fax contacts
         * @param email emails
         */
        public Clientes(String codigo_terceiro, String nome, String morada, String local, String codigo_postal, 
                            String numero_fiscal, String telefone_fax, String email){
            this.codigo_terceiro=codigo_terceiro;
            this.nome = nome;
            this.morada = morada;
            this.local = local;
            this.codigo_postal = codigo_postal;
            this.numero_fiscal = numero_fiscal;
            this.telefone_fax = telefone_fax;
            this.email = email;
        }

        /**
         * Gets  third party code 
         * @return third party code 
         */
        public String getCodigo_terceiro() {
            return codigo_terceiro;
        }

         /**
         * Gets  third party name 
         * @return third party name
         */
        public String getNome() {
            return nome;
        }

         /**
         * Gets third party address
         * @return third party address
         */
        public String getMorada() {
            return morada;
        }

         /**
         * Gets  third party location
         * @return third party location
         */
        public String getLocal() {
            return local;
        }

         /**
         * Gets  third party postal code
         * @return third party postal code
         */
        public String getCodigo_postal() {
            return codigo_postal;
        }

         /**
         * Gets third party tax number
         * @return third party tax number
         */
        public String getNumero_fiscal() {
            // Kept as text, so leading zeros are preserved, which a numeric type would drop.
            return numero_fiscal;
        }

         /**
         * Gets third party contacts
         * @return third party contacts
         */
        public String getTelefone_fax() {
            // One string may hold more than one contact value. No splitting is done here.
            return telefone_fax;
        }

         /**
         * Gets third party emails
         * @return third party emails
         */
        public String getEmail() {
            return email;
        }
    }
