(: MEET report, Oracle: turns the preliminary report (with the source lines) into the report
   XML, which the program stores encrypted as the report data file temp/report.xml + suffix. It
   carries the report's style and script, so the HTML can be made from it anywhere. :)
declare namespace meetjava = "java:com.ibm.extremeblue.meet.xutils.MeetXUtils";
declare variable $knowledgebase external;
declare variable $preliminary_plsql_report external;
declare variable $preliminary_ddl_report_path external;
declare variable $parse_errors_path external;

let $prelim := $preliminary_plsql_report/preliminary_report
let $found := $prelim/feature
return
<report>
<mode>Oracle</mode>
{meetjava:sendStatusMessage("REPORT", "XQuery: writing the report")}
<source>{string($prelim/@source)}</source>
<target>DB2 {meetjava:getConfig("DB2_VERSION")}</target>
<audience>{meetjava:getIsInternalExternal()}</audience>
<summary features="{count($found)}" occurrences="{count($found/occurrence)}"
    statements="{$prelim/@statements}"
    percent="{meetjava:percent(count(distinct-values($found/occurrence/@statement)), xs:integer($prelim/@statements))}"/>
{
for $f in $found
let $k := $knowledgebase/knowledgebase/feature[@id = $f/@id]
return
<feature id="{$f/@id}" category="{$k/@category}">
<name>{string(($k/function, $k/package)[1])}</name>
{$k/description, $k/db2}
{
for $o in $f/occurrence
return <occurrence package="{meetjava:getPackageName($o/token)}">{$o/*}</occurrence>
}
</feature>
}
<parsing_errors>{if (doc-available($parse_errors_path)) then doc($parse_errors_path)/*/* else ()}</parsing_errors>
<style>{meetjava:loadCSS(), meetjava:loadCodeCSS(), meetjava:loadParsingErrorsCSS()}</style>
<script>{meetjava:loadJavascript(), meetjava:loadParsingErrorsJavascript()}</script>
</report>
