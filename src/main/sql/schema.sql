-- MariaDB schema of the accounting program, with the rows it needs to start.
-- Load it into an empty database: mariadb -h 127.0.0.1 -u root accounting < src/main/sql/schema.sql

CREATE TABLE access (
  AccessCode VARCHAR(45) NOT NULL PRIMARY KEY
);

CREATE TABLE usergroup (
  GroupCode VARCHAR(15) NOT NULL PRIMARY KEY
);

CREATE TABLE usergroupaccess (
  UsergroupaccessID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GroupCode VARCHAR(15) NOT NULL REFERENCES usergroup (GroupCode),
  AccessCode VARCHAR(45) NOT NULL REFERENCES access (AccessCode),
  Status CHAR(1) NOT NULL
);

CREATE TABLE user (
  UserCode VARCHAR(15) NOT NULL PRIMARY KEY,
  GroupCode VARCHAR(15) NOT NULL REFERENCES usergroup (GroupCode)
);

CREATE TABLE headaccount (
  HeadAccountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  HeadAccountDesc VARCHAR(100)
);

CREATE TABLE midaccount (
  MidaccountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MidaccountDesc VARCHAR(100),
  MidaccountNo VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

CREATE TABLE subaccount (
  SubaccountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SubaccountDesc VARCHAR(100)
);

CREATE TABLE account (
  AccountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AccountNo VARCHAR(45),
  AccountName VARCHAR(100),
  AccountType VARCHAR(2),
  SubaccountID INT REFERENCES subaccount (SubaccountID),
  HeadAccountID INT REFERENCES headaccount (HeadAccountID),
  MidaccountID INT REFERENCES midaccount (MidaccountID),
  Nature VARCHAR(2) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

CREATE TABLE subsidiarytype (
  SubsidiaryTypeID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SubsidiaryTypeDesc VARCHAR(100)
);

CREATE TABLE subsidiary (
  SubsidiaryID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SubsidiaryCode VARCHAR(45),
  SubsidiaryName VARCHAR(100),
  SubsidiaryTypeID INT REFERENCES subsidiarytype (SubsidiaryTypeID),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  Address VARCHAR(255),
  ContactNo VARCHAR(45),
  Payee VARCHAR(100),
  Terms VARCHAR(255),
  Currency VARCHAR(3)
);

CREATE TABLE voucherfile (
  FileID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  File LONGBLOB,
  Extension VARCHAR(10),
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15) NOT NULL,
  UpdatedDate DATETIME NOT NULL
);

CREATE TABLE vouchersummary (
  TransactionNo VARCHAR(25) NOT NULL PRIMARY KEY,
  TransactionDate DATETIME,
  SubsidiaryID INT REFERENCES subsidiary (SubsidiaryID),
  DocumentNo VARCHAR(100),
  Particulars VARCHAR(250),
  PreparedBy VARCHAR(15) REFERENCES user (UserCode),
  Status CHAR(1) NOT NULL,
  FileID INT REFERENCES voucherfile (FileID),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

CREATE TABLE voucher (
  TransactionID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TransactionNo VARCHAR(25) REFERENCES vouchersummary (TransactionNo),
  SubsidiaryID INT REFERENCES subsidiary (SubsidiaryID),
  AccountID INT REFERENCES account (AccountID),
  ReferenceID INT REFERENCES voucher (TransactionID),
  Nature VARCHAR(2) NOT NULL,
  Amount DOUBLE,
  DueDate DATETIME,
  Reference VARCHAR(100),
  Explanation VARCHAR(250),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

CREATE TABLE setting (
  SettingID INT NOT NULL PRIMARY KEY,
  CompanyName VARCHAR(100),
  Address VARCHAR(255),
  TelephoneNo VARCHAR(45),
  AccountsReceivableID INT REFERENCES subaccount (SubaccountID),
  BankAccount VARCHAR(100),
  EndDate DATETIME,
  Logo BLOB
);

-- the rows needed to start: the user admin of group ADMIN, whose active ('A') rows grant the menus
INSERT INTO access VALUES ('SubsidiaryMaster'), ('AccountMaster'), ('MultipleEntry'), ('StatementOfAccount'), ('SettingMaster');
INSERT INTO usergroup VALUES ('ADMIN');
INSERT INTO usergroupaccess (GroupCode, AccessCode, Status) VALUES
  ('ADMIN', 'SubsidiaryMaster', 'A'), ('ADMIN', 'AccountMaster', 'A'), ('ADMIN', 'MultipleEntry', 'A'),
  ('ADMIN', 'StatementOfAccount', 'A'), ('ADMIN', 'SettingMaster', 'I');
INSERT INTO user VALUES ('admin', 'ADMIN');
INSERT INTO subsidiarytype VALUES (1, 'Suppliers'), (2, 'Customers');
INSERT INTO subaccount (SubaccountID, SubaccountDesc) VALUES (1, 'Accounts Receivable');
INSERT INTO setting VALUES (1, 'Sample Trading', '1 Main Street', '555-0100', 1, 'Sample Bank 000-111-222', '2099-12-31',
  X'89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C49444154789C63F8FFFF3F0005FE02FE0DEF46B80000000049454E44AE426082');
