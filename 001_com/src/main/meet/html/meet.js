// MEET report: a click on a feature heading hides or shows its table.
function toggle(id) {
  var table = document.getElementById(id).getElementsByTagName("table")[0];
  table.style.display = (table.style.display == "none") ? "" : "none";
}
