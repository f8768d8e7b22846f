<?xml version="1.0" encoding="UTF-8"?>
<!-- MEET report, Oracle: the report XML as an HTML page, every feature found with its lines
     and their source text. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/report">
    <html>
      <head>
        <title>MEET report: <xsl:value-of select="source"/></title>
        <style type="text/css"><xsl:value-of select="style"/></style>
        <script type="text/javascript"><xsl:value-of select="script"/></script>
      </head>
      <body>
        <h1>MEET report (<xsl:value-of select="mode"/> to <xsl:value-of select="target"/>)</h1>
        <p class="summary">Source: <xsl:value-of select="source"/><br/>
          Features found: <xsl:value-of select="summary/@features"/>,
          occurrences: <xsl:value-of select="summary/@occurrences"/>,
          statements using them: <xsl:value-of select="summary/@percent"/>% of
          <xsl:value-of select="summary/@statements"/></p>
        <xsl:apply-templates select="feature"/>
        <xsl:if test="parsing_errors/*">
          <h2 class="parsing-errors" onclick="toggleParsingErrors()">Parsing errors</h2>
          <ul class="parsing-errors"><xsl:for-each select="parsing_errors/*">
            <li><xsl:value-of select="."/></li></xsl:for-each></ul>
        </xsl:if>
        <p class="audience">Report for <xsl:value-of select="audience"/> use.</p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="feature">
    <div class="feature" id="{@id}">
      <h2 onclick="toggle('{@id}')"><xsl:value-of select="name"/>
        (<xsl:value-of select="@category"/>): <xsl:value-of select="count(occurrence)"/></h2>
      <p><xsl:value-of select="description"/> DB2: <xsl:value-of select="db2"/></p>
      <table class="occurrences">
        <tr><th>Line</th><th>Token</th><th>Package</th><th>Source</th></tr>
        <xsl:for-each select="occurrence">
          <tr><td><xsl:value-of select="lineno"/></td><td><xsl:value-of select="token"/></td>
            <td><xsl:value-of select="@package"/></td>
            <td><pre class="code"><xsl:value-of select="context"/></pre></td></tr>
        </xsl:for-each>
      </table>
    </div>
  </xsl:template>
</xsl:stylesheet>
