-- Stand-in for schema gasul, the other program whose suppliers and customers the Subsidiary
-- Master's Sync imports. Only the columns that the Sync's SQL reads and writes, and a few rows.
DROP DATABASE IF EXISTS gasul;
CREATE DATABASE gasul;

CREATE TABLE gasul.supplier (
  supplierCode VARCHAR(45) NOT NULL PRIMARY KEY,
  supplierName VARCHAR(100),
  phoneNo VARCHAR(45),
  address VARCHAR(255),
  tin VARCHAR(45),
  status CHAR(1),
  Sent TINYINT
);

CREATE TABLE gasul.customer (
  customerCode VARCHAR(45) NOT NULL PRIMARY KEY,
  customerName VARCHAR(100),
  phoneNo VARCHAR(45),
  address VARCHAR(255),
  tin VARCHAR(45),
  status CHAR(1),
  Sent TINYINT
);

INSERT INTO gasul.supplier VALUES
  ('S001', 'North Gas Supply', '555-0101', '12 Harbor Road', '100-200-300', 'A', NULL),
  ('S002', 'Old Supplier', NULL, NULL, NULL, 'I', NULL);
INSERT INTO gasul.customer VALUES
  ('C001', 'Corner Store', '555-0201', '4 Market Street', NULL, 'A', 0),
  ('C002', 'Hilltop Diner', NULL, NULL, NULL, 'A', NULL);
