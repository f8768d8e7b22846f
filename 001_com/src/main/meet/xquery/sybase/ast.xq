(: MEET AST query: lists the token nodes of the parser's AST (temp/ast.xml) with their line
   numbers, the nodes the rules match. MeetConfig.postProcess reads this file beside the rules
   when AST_PRUNING=yes; by hand it shows what the parser gave. :)
for $t in doc("temp/ast.xml")//node[@type = "token"]
return concat($t/@lineno, ": ", $t, "&#10;")
