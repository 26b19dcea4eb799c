/*
 * Builds a PDF of one or all of a patient's reports on this machine, using only the patient, order
 * and header data passed in. export opens a letter-size document and walks the keys chosen by
 * keysToExport. Each order starts a new page, gets a header (always on the first page, on later
 * pages only if the configuration asks) and then its sections. The four include setters and
 * setPrintAll only change fields that export reads, so they must be called before export to have
 * any effect. When no key qualifies, the PDF holds a single "No report" line.
 */
package DrariNix.Export;

import DrariNix.Export.ExportConfiguration.HeaderColumnType;
import DrariNix.Export.ExportConfiguration.HeaderFieldType;
import DrariNix.Gui.OrderStatusProvider;
import DrariNix.Util.ReportViewerUtil;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;
import ReportViewerXml.Patient;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Writes reports to PDF here, from the report data the viewer already has: a header with the
 * logo, the title and the configured patient and order fields, then for each order its history,
 * report, impressions and key images as asked.
 */
public class LocalReportExporter implements ReportExporter
{
    /**
     * PDF user-space units; the configuration gives margins in inches, so inches() multiplies by
     * this.
     */
    private static final float POINTS_PER_INCH = 72f;
    /**
     * Serves as both the pixel size asked of the image provider and the point box the image is
     * scaled into: 240 points is 3⅓ inches.
     */
    private static final int KEY_IMAGE_SIZE = 240;

    private final Patient mPatient;
    private final Map<String, Order> mOrders;
    private final Map<String, OrderHeader> mOrderHeaders;
    private final ReportImageProvider mImageProvider;
    private final OrderStatusProvider mStatusProvider;
    private final String mStudyKey;
    /**
     * Decides whether the ACCESSION header field shows the PACS key or the accession, the same
     * choice used to key the order maps.
     */
    private final boolean mIheMode;
    private final ExportConfiguration mConfiguration;
    /**
     * History and impressions default to on, key images and print-all to off.
     */
    private boolean mIncludeHistory = true;
    private boolean mIncludeImpressions = true;
    private boolean mIncludeKeyImages = false;
    private boolean mPrintAll = false;

    /**
     * @param orders the orders by study key (the accession, or the PACS key in IHE mode)
     * @param studyKey the key of the order exported when not all are
     */
    public LocalReportExporter(Patient patient, Map<String, Order> orders, Map<String, OrderHeader> orderHeaders,
        ReportImageProvider imageProvider, OrderStatusProvider statusProvider, String studyKey, boolean iheMode,
        ExportConfiguration configuration)
    {
        mPatient = patient;
        mOrders = orders;
        mOrderHeaders = orderHeaders;
        mImageProvider = imageProvider;
        mStatusProvider = statusProvider;
        mStudyKey = studyKey;
        mIheMode = iheMode;
        mConfiguration = configuration;
    }

    @Override
    public void setIncludeHistory(boolean includeHistory)
    {
        mIncludeHistory = includeHistory;
    }

    @Override
    public void setIncludeImpressions(boolean includeImpressions)
    {
        mIncludeImpressions = includeImpressions;
    }

    @Override
    public void setIncludeKeyImages(boolean includeKeyImages)
    {
        mIncludeKeyImages = includeKeyImages;
    }

    @Override
    public void setPrintAll(boolean printAll)
    {
        mPrintAll = printAll;
    }

    @Override
    public void export(File pdfFile) throws IOException, DocumentException
    {
        // The footer margin is added to the bottom margin so body text stops above the footer
        // area: a bottom of 0.5 and a footer of 0.25 inches give a 54-point bottom margin.
        Document document = new Document(PageSize.LETTER, inches(mConfiguration.getLeftMargin()),
            inches(mConfiguration.getRightMargin()), inches(mConfiguration.getTopMargin()),
            inches(mConfiguration.getBottomMargin() + mConfiguration.getFooterMargin()));
        // The stream is closed by the try block even when building the document throws, and
        // document.close() runs first so the PDF is finished before the stream closes.
        try (OutputStream out = new FileOutputStream(pdfFile))
        {
            // The writer has to be attached before open(), or nothing the document receives is
            // written to the stream.
            PdfWriter.getInstance(document, out);
            document.open();
            // Stays true until the first order is written; it suppresses the page break before
            // that order and, if still true after the loop, means nothing was exported.
            boolean first = true;
            for (String key : keysToExport())
            {
                if (!first)
                {
                    document.newPage();
                }
                if (first || mConfiguration.isRepeatHeader())
                {
                    // The header may be null when no header has this key; valueOf then leaves the
                    // order fields blank but still prints the patient fields.
                    addHeader(document, mOrderHeaders.get(key));
                }
                addOrder(document, key);
                first = false;
            }
            if (first)
            {
                document.add(new Paragraph("No report"));
            }
            document.close();
        }
    }

    /**
     * With print-all, returns every key in the map's iteration order; otherwise only the study
     * key, and only if an order has it. An empty list makes export print "No report".
     */
    private List<String> keysToExport()
    {
        List<String> keys = new ArrayList<String>();
        if (mPrintAll)
        {
            keys.addAll(mOrders.keySet());
        }
        else if (mOrders.containsKey(mStudyKey))
        {
            keys.add(mStudyKey);
        }
        return keys;
    }

    private static float inches(float value)
    {
        return value * POINTS_PER_INCH;
    }

    private void addHeader(Document document, OrderHeader orderHeader) throws IOException, DocumentException
    {
        // The logo needs both the configuration flag and a provider; a provider that returns null
        // just leaves the logo out.
        if (mConfiguration.isIncludeLogo() && mImageProvider != null)
        {
            Image logo = mImageProvider.getLogoImage();
            if (logo != null)
            {
                // A null colour keeps the AWT image's transparency rather than filling transparent
                // pixels.
                com.lowagie.text.Image pdfLogo = com.lowagie.text.Image.getInstance(logo, null);
                // Shrinks or grows the logo to fit 200 by 60 points while keeping its aspect
                // ratio.
                pdfLogo.scaleToFit(200, 60);
                document.add(pdfLogo);
            }
        }
        // An empty title prints nothing; the title must not be null, since its length is read.
        if (mConfiguration.getReportTitle().length() > 0)
        {
            Paragraph title = new Paragraph(mConfiguration.getReportTitle(), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16));
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
        }
        // With the header off, the logo and title still print, but no fields, table or separator.
        if (!mConfiguration.isIncludeHeader())
        {
            return;
        }
        HeaderFieldType prominent = mConfiguration.getProminentHeaderField();
        if (prominent != null)
        {
            document.add(new Paragraph(valueOf(prominent, orderHeader), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
        }
        List<HeaderFieldType> column1 = mConfiguration.getHeaderFields(HeaderColumnType.FIRST_COLUMN);
        List<HeaderFieldType> column2 = mConfiguration.getHeaderFields(HeaderColumnType.SECOND_COLUMN);
        // Four columns hold label, value, label, value, so each row shows one field from each
        // configured column.
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        Font labelFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9);
        Font valueFont = FontFactory.getFont(FontFactory.HELVETICA, 9);
        // Rows run to the longer column: three first-column fields and two second-column fields
        // make three rows.
        for (int row = 0; row < Math.max(column1.size(), column2.size()); row++)
        {
            for (List<HeaderFieldType> column : new List[] { column1, column2 })
            {
                // Past the end of the shorter column, both cells of that pair are blank, so every
                // row still has four cells.
                HeaderFieldType field = (row < column.size()) ? column.get(row) : null;
                table.addCell(cell(field == null ? "" : mConfiguration.getHeaderFieldLabel(field) + ":", labelFont));
                table.addCell(cell(field == null ? "" : valueOf(field, orderHeader), valueFont));
            }
        }
        document.add(table);
        if (mConfiguration.isIncludeLineSeparator())
        {
            document.add(new Chunk(new LineSeparator()));
        }
    }

    private static PdfPCell cell(String text, Font font)
    {
        PdfPCell cell = new PdfPCell(new Paragraph(text, font));
        // Border 0 removes all four cell borders, so the header reads as plain aligned text.
        cell.setBorder(0);
        return cell;
    }

    /**
     * Patient fields come from mPatient whatever the header is; order fields need a header. An
     * unknown field, a missing patient or header, or a null value all give an empty string.
     */
    private String valueOf(HeaderFieldType field, OrderHeader orderHeader)
    {
        String value = null;
        if (field == HeaderFieldType.PATIENT_NAME)
        {
            value = (mPatient == null) ? null : mPatient.getName();
        }
        else if (field == HeaderFieldType.PATIENT_ID)
        {
            value = (mPatient == null) ? null : mPatient.getPatientId();
        }
        else if (field == HeaderFieldType.DATE_OF_BIRTH)
        {
            value = (mPatient == null) ? null : formatDate(mPatient.getBirthDate());
        }
        else if (field == HeaderFieldType.SEX)
        {
            value = (mPatient == null) ? null : mPatient.getSex();
        }
        else if (orderHeader != null)
        {
            if (field == HeaderFieldType.ACCESSION)
            {
                value = mIheMode ? orderHeader.getPacsKey() : orderHeader.getAccession();
            }
            else if (field == HeaderFieldType.STUDY_DATE)
            {
                value = formatDate(ReportViewerUtil.getOrderDateTime(orderHeader));
            }
            else if (field == HeaderFieldType.MODALITY)
            {
                value = orderHeader.getModality();
            }
            else if (field == HeaderFieldType.DESCRIPTION)
            {
                value = orderHeader.getDescription();
            }
            else if (field == HeaderFieldType.REFERRING_PHYSICIAN)
            {
                value = orderHeader.getReferringPhysician();
            }
            else if (field == HeaderFieldType.REPORTING_MD)
            {
                value = orderHeader.getReportingMd();
            }
            else if (field == HeaderFieldType.STATUS)
            {
                // The status provider, when there is one, turns the header into display text;
                // otherwise the raw status from the header is printed.
                value = (mStatusProvider == null) ? orderHeader.getStatus() : mStatusProvider.getStatus(orderHeader);
            }
        }
        return (value == null) ? "" : value;
    }

    private static String formatDate(Calendar calendar)
    {
        // Prints a four-digit year, two-digit month and two-digit day, hyphen-separated; a null
        // calendar gives null, which valueOf turns into an empty string.
        return (calendar == null) ? null : new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private void addOrder(Document document, String key) throws IOException, DocumentException
    {
        // Not null for keys from keysToExport, since those come from this map's own keys.
        Order order = mOrders.get(key);
        Font headingFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
        // History and impressions appear only when enabled and not empty, while the Report heading
        // is always printed and a null report becomes an empty one.
        if (mIncludeHistory && order.getHistory() != null && order.getHistory().length() > 0)
        {
            document.add(new Paragraph("History", headingFont));
            addHtml(document, order.getHistory());
        }
        document.add(new Paragraph("Report", headingFont));
        addHtml(document, (order.getReport() == null) ? "" : order.getReport());
        if (mIncludeImpressions && order.getImpressions() != null && order.getImpressions().length() > 0)
        {
            document.add(new Paragraph("Impressions", headingFont));
            addHtml(document, order.getImpressions());
        }
        // Key images are looked up by the order's accession, even in IHE mode, where the maps are
        // keyed by PACS key.
        if (mIncludeKeyImages && mImageProvider != null)
        {
            addKeyImages(document, order.getAccession());
        }
    }

    private static void addHtml(Document document, String html) throws IOException, DocumentException
    {
        // HTMLWorker turns the HTML into iText elements, which are added in document order; each
        // call gets a fresh, empty style sheet.
        for (Object element : HTMLWorker.parseToList(new StringReader(html), new StyleSheet()))
        {
            document.add((Element) element);
        }
    }

    private void addKeyImages(Document document, String accession) throws IOException, DocumentException
    {
        // Both counts are asked again on each pass of their loop; a provider reporting no series
        // adds nothing and never has its per-series methods called.
        for (int series = 0; series < mImageProvider.getKeyImageSeriesCount(accession); series++)
        {
            for (int image = 0; image < mImageProvider.getImageCountInKeyImageSeries(accession, series); image++)
            {
                Image keyImage = mImageProvider.getKeyImage(accession, series, image, KEY_IMAGE_SIZE, KEY_IMAGE_SIZE);
                if (keyImage != null)
                {
                    // Black fills the image's transparent pixels, so they print dark rather than
                    // as the page colour.
                    com.lowagie.text.Image pdfImage = com.lowagie.text.Image.getInstance(keyImage, Color.BLACK);
                    pdfImage.scaleToFit(KEY_IMAGE_SIZE, KEY_IMAGE_SIZE);
                    document.add(pdfImage);
                }
            }
        }
    }
}
