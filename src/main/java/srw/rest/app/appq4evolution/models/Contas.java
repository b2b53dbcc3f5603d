/*
 * Holds one account entry as nine strings that are set once in the constructor and then only read,
 * since the class has no setters. Every value is kept as text, including the balance and year, so
 * any arithmetic or comparison has to parse them first.
 */
package srw.rest.app.appq4evolution.models;

/**
 * Responsible for modeling the account object
 */
public class Contas {

        private String codigo_centro_custo;
        private String descricao;
        private String nome_doc;
        private String ano_doc;
        private String cod_doc;
        private String numero_doc;
        /**
         * The balance is a String, so no number format or sign is enforced here.
         */
        private String saldo;
        private String mensagens;
        private String estado;

        /**
         * Constructor
         */ 
        public Contas(String codigo_centro_custo, String nome_doc, String descricao, String ano_doc, String cod_doc, String numero_doc,
                         String saldo, String mensagens, String estado){
            // The constructor takes arguments in the order centre code, document name,
            // description, year, code, number, balance, messages, state. That puts nome_doc ahead
            // of descricao, unlike the field list, and since all nine are Strings a swapped
            // argument still compiles.
            this.codigo_centro_custo = codigo_centro_custo;
            this.nome_doc = nome_doc;
            this.descricao = descricao;
            this.ano_doc = ano_doc;
            this.cod_doc = cod_doc;
            this.numero_doc = numero_doc;
            this.saldo = saldo;
            this.mensagens = mensagens;
            this.estado = estado;
        }

        
        public String getCodigo_centro_custo(){
            return codigo_centro_custo;
        }
        
        /**
         * Several getter names shorten their fields, for example getNomeDoc for nome_doc and
         * getNumDoc for numero_doc.
         */
        public String getNomeDoc(){
            return nome_doc;
        }

        public String getDescricao(){
            return descricao;
        }

        public String getAnoDoc(){
            return ano_doc;
        }

        public String getCodDoc(){
            return cod_doc;
        }

        public String getNumDoc(){
            return numero_doc;
        }

        public String getSaldo(){
            return saldo;
        }

        public String getMensagens(){
            return mensagens;
        }

        public String getEstado(){
            return estado;
        }
    }
