<?xml version="1.0" encoding="UTF-8"?>
<!-- CDA (a report, a template or a quick text) to IMS HTML: the structured body only. A section becomes
     its marker, <div class="section" id="CODE">TITLE</div>, followed by its text; paragraphs become
     <p>, lists <ul>/<li>, line breaks and newlines in the text <br/>, bold, italic and underlined
     content <b>, <i> and <u>. An mm:field content becomes an IMS field span, whether it holds the
     whole field "[value]" or only its "[" or "]" marker. Names are matched by local name, so any
     namespace is read. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:fields="http://xml.apache.org/xalan/java/com.syrobex.multimethodreporting.lib.reportconversion.field.xsl.XslFieldUtils"
        exclude-result-prefixes="fields">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:template match="/">
        <html><body>
            <xsl:variable name="body" select="//*[local-name() = 'structuredBody' or local-name() = 'StructuredBody'][1]"/>
            <xsl:choose>
                <xsl:when test="$body">
                    <xsl:apply-templates select="$body/node()"/>
                </xsl:when>
                <xsl:otherwise>
                    <xsl:apply-templates select="*/node()"/>
                </xsl:otherwise>
            </xsl:choose>
        </body></html>
    </xsl:template>

    <xsl:template match="*">
        <xsl:apply-templates select="node()"/>
    </xsl:template>

    <xsl:template match="*[local-name() = 'code']"/>

    <xsl:template match="*[local-name() = 'section']">
        <div class="section">
            <xsl:if test="*[local-name() = 'code']/@code">
                <xsl:attribute name="id"><xsl:value-of select="*[local-name() = 'code']/@code"/></xsl:attribute>
            </xsl:if>
            <xsl:value-of select="*[local-name() = 'title']"/>
        </div>
        <xsl:apply-templates select="node()[not(local-name() = 'title')]"/>
    </xsl:template>

    <xsl:template match="*[local-name() = 'title']">
        <p><b><xsl:value-of select="."/></b></p>
    </xsl:template>

    <xsl:template match="*[local-name() = 'paragraph']">
        <p><xsl:apply-templates select="node()"/></p>
    </xsl:template>

    <xsl:template match="*[local-name() = 'list']">
        <ul><xsl:apply-templates select="node()"/></ul>
    </xsl:template>

    <xsl:template match="*[local-name() = 'item']">
        <li><xsl:apply-templates select="node()"/></li>
    </xsl:template>

    <xsl:template match="*[local-name() = 'br']">
        <br/>
    </xsl:template>

    <xsl:template match="*[local-name() = 'content'][@*[local-name() = 'field']]">
        <xsl:variable name="text" select="string(.)"/>
        <xsl:variable name="data" select="string(@*[local-name() = 'field'])"/>
        <xsl:choose>
            <xsl:when test="normalize-space($text) = '['">
                <xsl:value-of select="fields:createImsFieldStart($data)" disable-output-escaping="yes"/>
            </xsl:when>
            <xsl:when test="normalize-space($text) = ']'">
                <xsl:value-of select="fields:createImsFieldEnd()" disable-output-escaping="yes"/>
            </xsl:when>
            <xsl:when test="fields:isSingleNodeField($text)">
                <xsl:value-of select="fields:createImsFieldFromSingleNodeField($text, $data)" disable-output-escaping="yes"/>
            </xsl:when>
            <xsl:otherwise>
                <xsl:apply-templates select="node()"/>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*[local-name() = 'content'][contains(translate(@styleCode, 'BOLD', 'bold'), 'bold')]" priority="-0.1">
        <b><xsl:apply-templates select="node()"/></b>
    </xsl:template>

    <xsl:template match="*[local-name() = 'content'][contains(translate(@styleCode, 'ITALCS', 'italcs'), 'italics')]" priority="-0.2">
        <i><xsl:apply-templates select="node()"/></i>
    </xsl:template>

    <xsl:template match="*[local-name() = 'content'][contains(translate(@styleCode, 'UNDERLIN', 'underlin'), 'underline')]" priority="-0.3">
        <u><xsl:apply-templates select="node()"/></u>
    </xsl:template>

    <!-- Whitespace that only lays out the XML is dropped; other text, and any text of a content,
         keeps its spaces and each newline in it becomes a line break. -->
    <xsl:template match="text()[not(normalize-space()) and contains(., '&#10;') and not(parent::*[local-name() = 'content'])]"/>

    <xsl:template match="text()" name="lines">
        <xsl:param name="text" select="translate(., '&#13;', '')"/>
        <xsl:choose>
            <xsl:when test="contains($text, '&#10;')">
                <xsl:value-of select="substring-before($text, '&#10;')"/>
                <br/>
                <xsl:call-template name="lines">
                    <xsl:with-param name="text" select="substring-after($text, '&#10;')"/>
                </xsl:call-template>
            </xsl:when>
            <xsl:otherwise>
                <xsl:value-of select="$text"/>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>
