package ReportViewerXml;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The report viewer document itself.
 */
@XmlRootElement(name = "reportViewer")
@XmlType(name = "")
public class ReportViewerRoot extends ReportViewer
{
}
