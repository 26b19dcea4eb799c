/*
 * Base for pixel readers built around a PixelFile: closing the reader closes that file, and
 * subclasses read the sample count from it.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.PixelFile;

import java.io.IOException;

public abstract class AbstractPixelFileReader implements PixelDataIo {
    
    protected final PixelFile pixelFile;
    
    public AbstractPixelFileReader(PixelFile pixelReader) {
        this.pixelFile = pixelReader;
    }
    
    @Override
    public void close() throws IOException {
        this.pixelFile.close();
    }
    
    protected long getSampleCount() {
        return this.pixelFile.getNumberOfSamples();
    }
}
