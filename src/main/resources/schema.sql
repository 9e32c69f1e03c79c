-- The tables and columns of the database of remote-control codes that OnlineRCCreator reads.
CREATE TABLE languages (len_id TEXT PRIMARY KEY, len_name TEXT NOT NULL);
CREATE TABLE translations (len_id TEXT NOT NULL, tr_key TEXT NOT NULL, tr_value TEXT NOT NULL);
-- RCTypeId: the kind of remote a model is for; Link: the Rcid whose keys it takes, or ''
CREATE TABLE rcmodels (Rcid INTEGER PRIMARY KEY, Brand TEXT NOT NULL, Type TEXT NOT NULL, Model TEXT NOT NULL,
    RCTypeId INTEGER NOT NULL, Link TEXT NOT NULL DEFAULT '', Hidden INTEGER NOT NULL DEFAULT 0);
-- ID: protocol (3 characters), a separator, the coded key; PCB: shift (0 or 1), a separator, key number (0-63)
CREATE TABLE rckeys (Rcid INTEGER NOT NULL, ID TEXT NOT NULL, PCB TEXT NOT NULL);
-- IC: the protocol's code in hex, for the device DevID and the remote's place Nrc
CREATE TABLE usbprotocols (DevID INTEGER NOT NULL, Prot TEXT NOT NULL, Nrc INTEGER, IC TEXT NOT NULL);

INSERT INTO languages VALUES ('en', 'English');
