/* The management server stand-in's own database: registered devices and the users of each shop (NIF).
   The users' passwords are their Firebird passwords; they are not kept here. */
CREATE TABLE DISPOSITIVOS (
  IMEI  VARCHAR(64) NOT NULL,
  NIF   VARCHAR(20) NOT NULL,
  CONSTRAINT PK_DISPOSITIVOS PRIMARY KEY (IMEI)
);

CREATE TABLE UTILIZADORES (
  USERNAME    VARCHAR(63) NOT NULL,
  NIF         VARCHAR(20) NOT NULL,
  EMAIL       VARCHAR(100),
  PERMISSOES  VARCHAR(1) NOT NULL,
  CONSTRAINT PK_UTILIZADORES PRIMARY KEY (USERNAME)
);
COMMIT;
