/* The management server stand-in's own database: registered devices and the users of each shop (NIF).
   The users' passwords are their Firebird passwords; only a hash of each is kept here, which sign-in checks. */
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
  PASSWORD_HASH  VARCHAR(44) NOT NULL,
  CONSTRAINT PK_UTILIZADORES PRIMARY KEY (USERNAME)
);
COMMIT;
