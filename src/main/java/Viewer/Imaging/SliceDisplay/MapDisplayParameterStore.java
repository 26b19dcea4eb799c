/*
 * Keeps display parameters per image id in a map, creating an ImageDisplayParameters entry the
 * first time an id is read or written. Reads seed new entries from the store-wide defaults, while
 * writes seed them from the supplied parameters. reset and commit are passed on to every stored
 * entry, and copy builds a new store with a new entry made from each existing one.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapDisplayParameterStore implements DisplayParametersStore {
    
    
    private final Map parametersById = new HashMap();
    private final DisplayParameters defaults;
    
    public MapDisplayParameterStore(DisplayParameters defaults) {
        this.defaults = new DisplayParameters(defaults);
    } 
    
    public MapDisplayParameterStore(MapDisplayParameterStore copy) {
        this(copy.defaults);
        for (Iterator iter = copy.parametersById.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry)iter.next();
            parametersById.put(element.getKey(), new ImageDisplayParameters((ImageDisplayParameters)element.getValue()));
        } 
    }    
    
    /**
     * The defaults argument only seeds a missing entry; once an id has an entry, later calls
     * ignore it.
     */
    private ImageDisplayParameters getOrCreate(ImageId id, DisplayParameters defaults) {
        if (!parametersById.containsKey(id)) {
            parametersById.put(id, new ImageDisplayParameters(defaults));
        }
        return (ImageDisplayParameters)parametersById.get(id);       
    }
    
    // DisplayParametersStore implementation

    @Override
    public DisplayParametersStore copy() {            
        return new MapDisplayParameterStore(this);
    }
    
    @Override
    public DisplayParameters getParameters(ImageId id) {        
        return getOrCreate(id, defaults).getParameters();        
    } 

    @Override
    public void setParameters(ImageId id, DisplayParameters p) {
        // When no entry exists yet for the id, p both seeds the new entry and is then set on it,
        // so the store defaults never apply to that id.
        getOrCreate(id, p).setParameters(p);        
    }

    @Override
    public void reset() {
        // Only ids that have already been read or written hold entries, so images never touched
        // are not affected here or by commit.
        for (Iterator iter = parametersById.values().iterator(); iter.hasNext();) {
            ((ImageDisplayParameters) iter.next()).reset();
        }        
    }

    @Override
    public void commit() {
        for (Iterator iter = parametersById.values().iterator(); iter.hasNext();) {
            ((ImageDisplayParameters) iter.next()).commit();
        }        
    }
    
    
}
