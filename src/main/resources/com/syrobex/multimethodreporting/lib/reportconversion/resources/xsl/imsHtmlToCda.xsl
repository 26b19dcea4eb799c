<?xml version="1.0" encoding="UTF-8"?>
<!-- IMS HTML to CDA: the content of the body, as a <normal> quick text when the "snippetType" parameter
     is "quicktext", else as the <text> of a template section. Paragraphs become <paragraph>, lists
     <list>/<item>, line breaks <br/>, bold, italic and underlined text styled content, other text
     <content>. An IMS field span becomes a content holding "[value]" whose mm:field carries the
     field's definition. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns="urn:hl7-org:v3" xmlns:mm="http://mmodal.com/cdaExtensions"
        xmlns:fields="http://xml.apache.org/xalan/java/com.syrobex.multimethodreporting.lib.reportconversion.field.xsl.XslFieldUtils"
        exclude-result-prefixes="fields">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:param name="snippetType" select="'template'"/>

    <xsl:template match="/">
        <xsl:variable name="body" select="//*[translate(local-name(), 'BODY', 'body') = 'body'][1]"/>
        <xsl:choose>
            <xsl:when test="$snippetType = 'quicktext'">
                <normal><xsl:apply-templates select="$body/node()"/></normal>
            </xsl:when>
            <xsl:otherwise>
                <text><xsl:apply-templates select="$body/node()"/></text>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*">
        <xsl:apply-templates select="node()"/>
    </xsl:template>

    <xsl:template match="p|div">
        <paragraph><xsl:apply-templates select="node()"/></paragraph>
    </xsl:template>

    <xsl:template match="br">
        <br/>
    </xsl:template>

    <xsl:template match="ul|ol">
        <list>
            <xsl:if test="self::ol">
                <xsl:attribute name="listType">ordered</xsl:attribute>
            </xsl:if>
            <xsl:apply-templates select="node()"/>
        </list>
    </xsl:template>

    <xsl:template match="li">
        <item><xsl:apply-templates select="node()"/></item>
    </xsl:template>

    <xsl:template match="b|strong">
        <content styleCode="Bold"><xsl:apply-templates select="node()"/></content>
    </xsl:template>

    <xsl:template match="i|em">
        <content styleCode="Italics"><xsl:apply-templates select="node()"/></content>
    </xsl:template>

    <xsl:template match="u">
        <content styleCode="Underline"><xsl:apply-templates select="node()"/></content>
    </xsl:template>

    <xsl:template match="*[@class = 'field' or starts-with(@class, 'field ')]">
        <xsl:variable name="label">
            <xsl:for-each select=".//text()[not(ancestor::*[@class = 'fieldHeader' or @class = 'fieldFooter'])]">
                <xsl:value-of select="."/>
            </xsl:for-each>
        </xsl:variable>
        <content>
            <xsl:attribute name="mm:field">
                <xsl:value-of select="fields:createFormFieldDef(substring-after(@class, 'field '), string(@data-attribute), string($label))"/>
            </xsl:attribute>
            <xsl:value-of select="concat('[', $label, ']')"/>
        </content>
    </xsl:template>

    <xsl:template match="body/text()[not(normalize-space())] | ul/text()[not(normalize-space())] | ol/text()[not(normalize-space())]"/>

    <xsl:template match="text()[parent::b or parent::strong or parent::i or parent::em or parent::u]">
        <xsl:value-of select="."/>
    </xsl:template>

    <xsl:template match="text()">
        <content><xsl:value-of select="."/></content>
    </xsl:template>
</xsl:stylesheet>
