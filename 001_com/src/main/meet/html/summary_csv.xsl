<?xml version="1.0" encoding="UTF-8"?>
<!-- MEET feature summary: one CSV line per feature of the report XML. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/report">
    <xsl:text>mode,feature,category,occurrences,lines&#10;</xsl:text>
    <xsl:for-each select="feature">
      <xsl:value-of select="../mode, @id, @category, count(occurrence),
          string-join(distinct-values(occurrence/lineno), ' ')" separator=","/>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
