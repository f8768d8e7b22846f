// MEET report: a click on the parsing errors heading hides or shows the list.
function toggleParsingErrors() {
  var list = document.getElementsByClassName("parsing-errors")[1];
  list.style.display = (list.style.display == "none") ? "" : "none";
}
