/*
 * Keeps a tree of name nodes (patient, study, series, instance) under one root and hands out
 * per-series providers that walk it. Every change to the tree happens while the factory's lock is
 * held, both here and inside each provider. Numbers come from per-node counters, so the names
 * depend on the order in which keys are first seen.
 */
package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * File names for a DICOMDIR file set. DICOMDIR file ids are limited to eight upper case letters
 * and digits per component, so files are laid out as
 * {@code base/DICOM/P0000001/S0000001/S0000001/I0000001}: one numbered directory per patient, per
 * study within the patient and per series within the study, and numbered image files. The same
 * patient, study, series and instance always get the same name from one factory. A number whose
 * directory or file already exists, from an earlier export into the same folder, is skipped. The
 * DICOMDIR itself goes in the base directory.
 */
public class DicomDirFilenameProviderFactory {

   static final String DICOM_DIRECTORY = "DICOM";

   private final File mBaseDirectory;
   /**
    * Root of the name tree; its children are patients keyed by patient id, and it has no name of
    * its own.
    */
   private final Node mRoot = new Node();

   public DicomDirFilenameProviderFactory(File baseDirectory) {
      mBaseDirectory = baseDirectory;
   }

   public File getBaseDirectory() {
      return mBaseDirectory;
   }

   /**
    * A provider for the instances of one series. Directories are made when a name is asked for.
    */
   public synchronized FilenameProvider getDicomDirFilenameProvider(String patientId, String studyInstanceUid,
         String seriesInstanceUid) {
      File dicomDirectory = new File(mBaseDirectory, DICOM_DIRECTORY);
      Node patient = mRoot.child(patientId, "P", dicomDirectory);
      // Each level checks the parent level's directory on disk, so numbers already used there are
      // skipped at every depth.
      Node study = patient.child(studyInstanceUid, "S", new File(dicomDirectory, patient.mName));
      // Study and series share the S prefix, but each is counted by its own parent node, so both
      // start again from S0000001.
      final Node series = study.child(seriesInstanceUid, "S", new File(new File(dicomDirectory, patient.mName),
            study.mName));
      final File directory = new File(new File(new File(dicomDirectory, patient.mName), study.mName), series.mName);
      return new FilenameProvider() {
         @Override
         public File getFilename(String sopInstanceUid) throws IOException {
            String name;
            // Every provider for the same series shares this series node, so picking a new
            // instance number must hold the factory's lock.
            synchronized (DicomDirFilenameProviderFactory.this) {
               name = series.child(sopInstanceUid, "I", directory).mName;
            }
            // The directory is made only when a name is asked for. The second isDirectory check
            // covers the case where something else creates it between the first check and mkdirs.
            if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
               throw new IOException("Cannot create directory " + directory);
            }
            return new File(directory, name);
         }
      };
   }

   /** Numbers the children of one level in the order they are first asked for. */
   private static final class Node {
      final String mName;
      final Map<String, Node> mChildren = new HashMap<String, Node>();
      /**
       * The last number handed to a child. Numbers skipped because they exist on disk are used up
       * too, so the counter only grows.
       */
      private int mLastNumber;

      Node() {
         this("");
      }

      Node(String name) {
         mName = name;
      }

      Node child(String key, String prefix, File directory) {
         Node node = mChildren.get(key);
         if (node == null) {
            String name;
            do {
               // For example, if P0000001 already exists on disk, the first new patient gets
               // P0000002 and the counter is left at 2.
               name = String.format("%s%07d", prefix, ++mLastNumber);
            } while (new File(directory, name).exists());
            node = new Node(name);
            mChildren.put(key, node);
         }
         return node;
      }
   }
}
