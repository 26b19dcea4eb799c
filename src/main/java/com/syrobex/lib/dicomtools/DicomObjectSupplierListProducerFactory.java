/*
 * Builds DicomObject supplier list producers that scan a zip stream for entries ending in ".dcm"
 * and make one supplier per entry. There are two ways to build them. The no-argument path parses
 * each matching entry at once. The file-backed path only records each entry's offset and reads the
 * object later through a ZipDataStore on the same zip file. Both paths parse with
 * DicomObjectDataCreator. In the file-backed path, one transformer is shared by the factory, which
 * applies it on every get, and by the producer, which exposes it.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.datastore.DataCreator;
import com.syrobex.tools.lib.datastore.DataStore;
import com.syrobex.tools.lib.datastore.ZipDataStore;
import com.syrobex.tools.lib.datasupplier.DataStoreDataSupplier;
import com.syrobex.tools.lib.datasupplier.DataSupplier;
import com.syrobex.tools.lib.datasupplier.DefaultDataSupplierListProducer;
import com.syrobex.tools.lib.datasupplier.DefaultDataSupplierListProducer.DataSupplierFactory;
import com.syrobex.tools.lib.datasupplier.FileBackedDataSupplierListProducer;
import com.syrobex.tools.lib.io.CustomZipInputStream;
import com.syrobex.tools.lib.io.CustomZipInputStream.CustomZipEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class DicomObjectSupplierListProducerFactory {

    /**
     * Eager variant: the factory parses the entry straight from the open zip stream and wraps the
     * result. The transformer stays the identity.
     */
    public static DicomObjectSupplierListProducer create() {
        return new DefaultDicomObjectSupplierListProducer(
                new DataSupplierFactory<DicomObject>() {    

            @Override
            public DataSupplier<DicomObject> create(final CustomZipEntry entry, final CustomZipInputStream zis, DataCreator<DicomObject, InputStream> dataCreator) throws IOException {
                return new DefaultDicomObjectSupplier(dataCreator.create(zis));
            }

        });
    }

    /**
     * Lazy variant: the same dicomObjectTransformer goes to the supplier factory, which applies it
     * on get, and to the producer, which reports it. Both sides therefore agree on the transform.
     */
    public static DicomObjectSupplierListProducer create(File stlZipFile, Function<DicomObject, DicomObject> dicomObjectTransformer) {

        DataSupplierFactory<DicomObject> factory = 
            new DataStoreDicomObjectSupplierFactory(stlZipFile, dicomObjectTransformer);
        DicomObjectSupplierListProducer producer = 
            new DefaultDicomObjectSupplierListProducer(factory, dicomObjectTransformer);
        return new FileBackedDicomObjectSupplierListProducer(stlZipFile, producer);
    }
    
    static Predicate<ZipEntry> createDcmPredicate() {
        return new Predicate<ZipEntry>() {

            @Override
            public boolean apply(ZipEntry entry) {
                // The suffix test is case-sensitive, so an entry named "SCAN.DCM" is not matched
                // and gets no supplier.
                return entry.getName().endsWith(".dcm");
            }
        };
    }

    static class FileBackedDicomObjectSupplierListProducer extends FileBackedDataSupplierListProducer<DicomObject>
            implements DicomObjectSupplierListProducer {
        public FileBackedDicomObjectSupplierListProducer(File file,
                DicomObjectSupplierListProducer producer) {
            super(file, producer);
        }
        @Override
        public Function<DicomObject, DicomObject> getDicomObjectTransformer() {
            // The cast holds as long as mProducer is the producer handed to the constructor, which
            // is typed as DicomObjectSupplierListProducer.
            return ((DicomObjectSupplierListProducer)mProducer).getDicomObjectTransformer();
        }
    }

    static class DefaultDicomObjectSupplierListProducer extends DefaultDataSupplierListProducer<DicomObject> 
            implements DicomObjectSupplierListProducer {
        private final Function<DicomObject, DicomObject> mTransformer;
        public DefaultDicomObjectSupplierListProducer(DataSupplierFactory<DicomObject> factory) {
            super(createDcmPredicate(), new DicomObjectDataCreator(), factory);
            // The identity is used so that getDicomObjectTransformer never returns null for
            // producers built without a transformer.
            mTransformer = Functions.identity();
        }
        public DefaultDicomObjectSupplierListProducer(DataSupplierFactory<DicomObject> factory, Function<DicomObject, DicomObject> dicomObjectTransformer) {
            super(createDcmPredicate(), new DicomObjectDataCreator(), factory);
            mTransformer = dicomObjectTransformer;
        }
        @Override
        public Function<DicomObject, DicomObject> getDicomObjectTransformer() {
            return mTransformer;
        }
    }

    static class DataStoreDicomObjectSupplierFactory implements DataSupplierFactory<DicomObject> {
        private final DataStore<Long, DicomObject> mDataStore;
        private final Function<DicomObject, DicomObject> mTransformer;

        DataStoreDicomObjectSupplierFactory(File stlZipFile, Function<DicomObject, DicomObject> dicomObjectTransformer) {
            mTransformer = dicomObjectTransformer;
            ZipFileSourceFactory sourceFactory = new ZipFileSourceFactory(this, stlZipFile);
            // The store parses with its own DicomObjectDataCreator, so objects read later are
            // decoded the same way as in the eager path.
            mDataStore = new ZipDataStore<>(sourceFactory, new DicomObjectDataCreator());
        }

        @Override
        public DataSupplier<DicomObject> create(CustomZipEntry entry, CustomZipInputStream zis, DataCreator<DicomObject, InputStream> dataCreator) {
            try {
                // The entry is closed without being parsed, because the supplier rereads it from
                // the store by offset. A close failure is only logged, and a supplier is still
                // returned.
                zis.closeEntry();
            } catch (IOException e) {
                DebugUtilities.printException("Cannot create a DataSupplier<DicomObject>", e);
            }
            // The entry's offset in the zip file becomes the store key, autoboxed to Long, so each
            // supplier addresses exactly one entry.
            return new DataStoreDicomObjectSupplier(mDataStore, entry.getOffset(), mTransformer);
        }
    }

    static class DataStoreDicomObjectSupplier extends DataStoreDataSupplier<Long, DicomObject> implements DicomObjectSupplier {
        final Function<DicomObject, DicomObject> mTransformer;

        public DataStoreDicomObjectSupplier(DataStore<Long, DicomObject> dataStore, 
                Long key, Function<DicomObject, DicomObject> dicomObjectTransformer) {
            super(dataStore, key);
            mTransformer = dicomObjectTransformer;
        }

        @Override
        public DicomObject get() {
            DicomObject dicomObject = super.get();
            // There is no caching here. Every get calls the transformer again on whatever the
            // store returns.
            return mTransformer.apply(dicomObject);
        }
    }
}
