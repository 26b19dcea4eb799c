-- The local database. Column names are quoted so that rows come back under the names the code reads.
CREATE TABLE schema_version ("Version" VARCHAR(16) NOT NULL);
INSERT INTO schema_version VALUES ('1');
CREATE TABLE images_directory_table (
  "Id" INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  "Directory" VARCHAR(1024) NOT NULL UNIQUE);
CREATE TABLE study_table (
  "StudyInstanceUID" VARCHAR(64) NOT NULL PRIMARY KEY,
  "PatientID" VARCHAR(64),
  "PatientName" VARCHAR(256),
  "PatientBirthDate" VARCHAR(32),
  "PatientSex" VARCHAR(16),
  "AccessionNumber" VARCHAR(64),
  "StudyDate" VARCHAR(32),
  "StudyTime" VARCHAR(32),
  "StudyDescription" VARCHAR(256),
  "StudyID" VARCHAR(64),
  "ReferringPhysiciansName" VARCHAR(256));
CREATE TABLE series_table (
  "SeriesInstanceUID" VARCHAR(64) NOT NULL PRIMARY KEY,
  "StudyInstanceUID" VARCHAR(64) NOT NULL,
  "PatientID" VARCHAR(64),
  "AccessionNumber" VARCHAR(64),
  "Modality" VARCHAR(16),
  "SeriesNumber" INTEGER,
  "SeriesDescription" VARCHAR(256),
  "SeriesDate" VARCHAR(32),
  "SourceAeTitle" VARCHAR(64),
  "SeriesPath" VARCHAR(1024),
  "ImagesDirectory" INTEGER,
  "LastInstanceReceiveDate" TIMESTAMP);
CREATE INDEX series_study_index ON series_table ("StudyInstanceUID");
CREATE TABLE image_table (
  "SOPInstanceUID" VARCHAR(64) NOT NULL PRIMARY KEY,
  "SeriesInstanceUID" VARCHAR(64) NOT NULL,
  "StudyInstanceUID" VARCHAR(64) NOT NULL,
  "SOPClassUID" VARCHAR(64),
  "InstanceNumber" INTEGER,
  "SpecialElements" INTEGER,
  "ReceiveDate" TIMESTAMP);
CREATE INDEX image_series_index ON image_table ("SeriesInstanceUID");
CREATE TABLE outgoing_series_table (
  "Id" INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  "SeriesInstanceUID" VARCHAR(64) NOT NULL,
  "State" VARCHAR(16) NOT NULL,
  "CreatedBy" VARCHAR(64),
  "CreatedOn" TIMESTAMP NOT NULL,
  "LastUpdated" TIMESTAMP,
  "DestinationDescription" VARCHAR(256),
  "DestinationAeTitle" VARCHAR(64),
  "DestinationHost" VARCHAR(256),
  "DestinationPort" INTEGER);
