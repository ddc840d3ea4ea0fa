(function () {
    var bars = document.querySelectorAll('header, .toolbar, [class*="toolbar"]');
    for (var i = 0; i < bars.length; i++) {
        bars[i].style.display = 'none';
    }
})();
