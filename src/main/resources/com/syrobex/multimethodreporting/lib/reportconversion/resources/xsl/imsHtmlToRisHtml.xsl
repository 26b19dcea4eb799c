<?xml version="1.0" encoding="UTF-8"?>
<!-- IMS HTML to RIS HTML: fields are unwrapped to their text and their bracket decorators removed;
     everything else is copied. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:fields="http://xml.apache.org/xalan/java/com.syrobex.multimethodreporting.lib.reportconversion.field.xsl.XslFieldUtils"
        exclude-result-prefixes="fields">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[@class = 'fieldHeader']">
        <xsl:value-of select="fields:cleanupImsFieldHeader(string(.))"/>
    </xsl:template>

    <xsl:template match="*[@class = 'fieldFooter']">
        <xsl:value-of select="fields:cleanupImsFieldFooter(string(.))"/>
    </xsl:template>

    <xsl:template match="*[@class = 'field' or starts-with(@class, 'field ')]">
        <xsl:apply-templates select="node()"/>
    </xsl:template>
</xsl:stylesheet>
