/*
 * Stand-in for the PACS server's teaching file service (part of the PACS stand-in, see
 * PacsStandIn): the teaching cases and collections the users submit, kept in memory while the
 * stand-in runs, searched with the viewer's match expressions. The anatomy and pathology choices
 * are those of teachingfile.properties in the settings folder.
 */
package pacsstandin;

import static pacsstandin.DicomFolderIndex.MODALITY;
import static pacsstandin.DicomFolderIndex.SERIES_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.SERIES_NUMBER;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.Accessible;
import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.teachingfile.TeachingFileProtocol2;
import com.syrobex.teachingfile.TeachingFileServices2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class TeachingFiles implements TeachingFileServices2
{
    public static final String PATH = "/TeachingFile/Services";
    private static final Set<AccessLevel> ALL_LEVELS = EnumSet.allOf(AccessLevel.class);

    private final Map<String, TeachingCase> mCases = new LinkedHashMap<>();
    private final Map<String, TeachingCollection> mCollections = new LinkedHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Properties mSettings = new Properties();
    private final PacsStandIn mServer;

    public TeachingFiles(PacsStandIn server) throws IOException
    {
        mServer = server;
        File settings = new File(server.getSettingsFolder(), "teachingfile.properties");
        if (settings.isFile())
        {
            try (InputStream in = new FileInputStream(settings))
            {
                mSettings.load(in);
            }
        }
        server.serve(PATH, TeachingFileProtocol2.getInstance(), this);
    }

    @Override
    public TeachingServerCapabilities getServerCapabilities()
    {
        return new TeachingServerCapabilities(list("anatomy"), list("pathology"), getSearchCapabilities());
    }

    private List<String> list(String key)
    {
        String value = mSettings.getProperty(key, "").trim();
        return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split("\\s*,\\s*")));
    }

    /**
     * The case and collection attributes, and the operators the server evaluates for each type.
     */
    @Override
    public TeachingSearchCapabilities getSearchCapabilities()
    {
        Map<String, List<String>> operators = new HashMap<>();
        operators.put(String.class.getName(), names(Operator.CONTAINSALL, Operator.CONTAINSANY, Operator.EQUALS, Operator.BEGINS));
        operators.put(List.class.getName(), names(Operator.CONTAINSALL, Operator.CONTAINSANY, Operator.CONTAINSNONE));
        operators.put(Date.class.getName(), names(Operator.GREATEREQUAL, Operator.LESSEQUAL));
        return new TeachingSearchCapabilities(attributes(TeachingCase.Property.getAllProperties()),
                attributes(TeachingCollection.Property.getAllProperties()), operators);
    }

    private static List<String> names(Operator... operators)
    {
        List<String> names = new ArrayList<>();
        for (Operator operator : operators)
        {
            names.add(operator.getName());
        }
        return names;
    }

    private static List<SearchModelProperty> attributes(List<ModelProperty> properties)
    {
        List<SearchModelProperty> attributes = new ArrayList<>();
        for (ModelProperty property : properties)
        {
            attributes.add(new SearchModelProperty(property.getName(), property.getValueClass().getName(), property.getDescription()));
        }
        return attributes;
    }

    @Override
    public KeywordMatches findKeywordMatches(String keyword)
    {
        Set<String> own = new TreeSet<>();
        Set<String> others = new TreeSet<>();
        for (TeachingCase teachingCase : visible(mCases.values(), ALL_LEVELS))
        {
            for (Object word : teachingCase.getKeywords())
            {
                if (keyword == null || word.toString().toLowerCase().startsWith(keyword.toLowerCase()))
                {
                    (teachingCase.getCreatedBy().equals(PacsStandIn.currentUser()) ? own : others).add(word.toString());
                }
            }
        }
        return new KeywordMatches(new ArrayList<>(own), new ArrayList<>(others));
    }

    @Override
    public SearchResult searchCases(Match match)
    {
        return searchCasesWithAccessLevels(match, ALL_LEVELS);
    }

    @Override
    public synchronized SearchResult searchCasesWithAccessLevels(Match match, Set accessLevels)
    {
        List<TeachingCase> cases = matching(visible(mCases.values(), accessLevels), match);
        Map<TeachingCase, List<Series>> caseSeries = new HashMap<>();
        for (TeachingCase teachingCase : cases)
        {
            caseSeries.put(teachingCase, series(teachingCase));
        }
        return new SearchResult(cases, null, caseSeries);
    }

    /** The series of the case that the DICOM folder holds. */
    private List<Series> series(TeachingCase teachingCase)
    {
        List<Series> found = new ArrayList<>();
        for (Object uid : teachingCase.getSeriesUids())
        {
            DicomFolderIndex.Series series = mServer.getPacsServices().getIndex().getSeries((String) uid);
            if (series != null)
            {
                Series record = new Series();
                record.setSeriesInstanceUid(series.mUid);
                record.setStudyInstanceUid(series.mStudy.mUid);
                record.setModality(series.get(MODALITY));
                record.setSeriesNumber(series.get(SERIES_NUMBER));
                record.setSeriesDescription(series.get(SERIES_DESCRIPTION));
                record.setNumberOfImages(series.mImages.size());
                found.add(record);
            }
        }
        return found;
    }

    @Override
    public SearchResult searchCollections(Match match)
    {
        return searchCollectionsWithAccessLevels(match, ALL_LEVELS, true);
    }

    @Override
    public synchronized SearchResult searchCollectionsWithAccessLevels(Match match, Set accessLevels, boolean includeCases)
    {
        List<TeachingCollection> collections = new ArrayList<>();
        for (TeachingCollection collection : matching(visible(mCollections.values(), accessLevels), match))
        {
            TeachingCollection found = new TeachingCollection(collection);
            found.setCases(includeCases ? visible(collection.getCases(), ALL_LEVELS) : Collections.emptyList());
            collections.add(found);
        }
        return new SearchResult(null, collections, null);
    }

    @Override
    public synchronized SearchResult searchCollectionsForCase(TeachingCase teachingCase)
    {
        List<TeachingCollection> collections = new ArrayList<>();
        for (TeachingCollection collection : visible(mCollections.values(), ALL_LEVELS))
        {
            if (collection.getCases().contains(teachingCase))
            {
                collections.add(collection);
            }
        }
        return new SearchResult(null, collections, null);
    }

    /**
     * Stores the case under a new ID when it has a temporary one, and puts it in, and takes it out
     * of, the collections.
     */
    @Override
    public synchronized TeachingCase submitCase(TeachingCase teachingCase, Collection selectedCollections,
            Collection removedCollections)
    {
        if (teachingCase.hasTemporaryId() || teachingCase.getCaseId().isEmpty())
        {
            teachingCase.setCaseId("CASE-" + mNextId.getAndIncrement());
            teachingCase.setCreatedBy(PacsStandIn.currentUser());
            teachingCase.setCreatedOn(new Date());
        }
        teachingCase.setLastModifiedBy(PacsStandIn.currentUser());
        teachingCase.setLastModifiedOn(new Date());
        mCases.put(teachingCase.getId(), teachingCase);
        for (TeachingCollection collection : mCollections.values())
        {
            List<Object> cases = new ArrayList<>(collection.getCases());
            cases.remove(teachingCase);
            if (contains(selectedCollections, collection))
            {
                cases.add(teachingCase);
            }
            collection.setCases(cases);
        }
        System.out.println("teaching case " + teachingCase.getId() + " (" + teachingCase.getDescription() + ") stored with "
                + teachingCase.getSeriesUids().size() + " series by " + PacsStandIn.currentUser());
        return teachingCase;
    }

    private static boolean contains(Collection collections, TeachingCollection collection)
    {
        for (Object each : collections == null ? Collections.emptyList() : collections)
        {
            if (((TeachingCollection) each).getId().equals(collection.getId()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized TeachingCollection submitCollection(TeachingCollection collection)
    {
        if (collection.hasTemporaryId() || collection.getCollectionId().isEmpty())
        {
            collection.setCollectionId("COLLECTION-" + mNextId.getAndIncrement());
            collection.setCreatedBy(PacsStandIn.currentUser());
            collection.setCreatedOn(new Date());
        }
        List<TeachingCase> cases = new ArrayList<>();
        for (Object each : collection.getCases())
        {
            TeachingCase stored = mCases.get(((TeachingCase) each).getId());
            cases.add(stored == null ? (TeachingCase) each : stored);
        }
        collection.setCases(cases);
        mCollections.put(collection.getId(), collection);
        System.out.println("teaching collection " + collection.getId() + " (" + collection.getDescription() + ") stored with "
                + cases.size() + " cases by " + PacsStandIn.currentUser());
        return collection;
    }

    @Override
    public synchronized void deleteCases(Collection cases)
    {
        for (Object each : cases)
        {
            mCases.remove(((TeachingCase) each).getId());
            for (TeachingCollection collection : mCollections.values())
            {
                collection.removeCases(Collections.singleton(each));
            }
        }
    }

    @Override
    public synchronized void deleteCollections(Collection collections)
    {
        for (Object each : collections)
        {
            mCollections.remove(((TeachingCollection) each).getId());
        }
    }

    /**
     * The items the user may see, at the access levels asked for: their own, and the others' that
     * are not private.
     */
    private static <T extends Accessible> List<T> visible(Collection<T> items, Set accessLevels)
    {
        List<T> visible = new ArrayList<>();
        for (T item : items)
        {
            boolean own = item.getCreatedBy().equals(PacsStandIn.currentUser());
            if (accessLevels.contains(item.getAccessLevel()) && (own || item.getAccessLevel() != AccessLevel.PRIVATE))
            {
                visible.add(item);
            }
        }
        return visible;
    }

    private static <T> List<T> matching(List<T> items, Match match)
    {
        List<T> matching = new ArrayList<>();
        for (T item : items)
        {
            if (match == null || match.isSatisfied(item, LOOKUP))
            {
                matching.add(item);
            }
        }
        return matching;
    }

    /** Reads a case's or a collection's attribute as the search operators compare it. */
    private static final OperandLookup LOOKUP = new OperandLookup()
    {
        @Override
        public boolean isSupportedAttribute(String attribute)
        {
            return property(TeachingCase.Property.getAllProperties(), attribute) != null
                    || property(TeachingCollection.Property.getAllProperties(), attribute) != null;
        }

        @Override
        public boolean isSupportedValue(String attribute, String value)
        {
            return true;
        }

        @Override
        public String lookupAttribute(String attribute, Object item)
        {
            ModelProperty property = property(((AbstractDataModel) item).getProperties(), attribute);
            return property == null ? null : text(((AbstractDataModel) item).getProperty(property));
        }

        @Override
        public String lookupValue(String attribute, String value)
        {
            return value;
        }
    };

    private static ModelProperty property(Collection<?> properties, String name)
    {
        for (Object property : properties)
        {
            if (((ModelProperty) property).getName().equals(name))
            {
                return (ModelProperty) property;
            }
        }
        return null;
    }

    private static String text(Object value)
    {
        if (value instanceof Date)
        {
            return Term.getValueFromDate((Date) value);
        }
        if (value instanceof Collection)
        {
            List<String> values = new ArrayList<>();
            for (Object each : (Collection<?>) value)
            {
                values.add(text(each));
            }
            return Operator.joinOperand(values);
        }
        if (value instanceof TeachingCase)
        {
            return ((TeachingCase) value).getId();
        }
        return value == null ? "" : value.toString();
    }
}
