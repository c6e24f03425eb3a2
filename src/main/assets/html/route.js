// Route planning of the metro map page over the lines of op/stations ({list: [{lineNo, lineName,
// subLine: [{stationList: [{stationNo, stationName}]}]}]}): the route with the fewest stops, and of
// those the fewest transfers. Stations are known by name, so a transfer station joins its lines.
var MetroRoute = (function () {
  var RIDE = 1000, TRANSFER = 1;

  function graph(lines) {
    var edges = {}, stations = {};
    function link(a, b, cost) { (edges[a] = edges[a] || []).push({ to: b, cost: cost }); }
    (lines || []).forEach(function (line) {
      (line.subLine || []).forEach(function (sub) {
        var list = sub.stationList || [];
        list.forEach(function (s, i) {
          var st = stations[s.stationName] = stations[s.stationName] || { name: s.stationName, no: s.stationNo, lines: [] };
          if (st.lines.indexOf(line.lineNo) < 0) st.lines.push(line.lineNo);
          if (i > 0) {
            link(list[i - 1].stationName + '|' + line.lineNo, s.stationName + '|' + line.lineNo, RIDE);
            link(s.stationName + '|' + line.lineNo, list[i - 1].stationName + '|' + line.lineNo, RIDE);
          }
        });
      });
    });
    Object.keys(stations).forEach(function (name) {
      var ls = stations[name].lines;
      ls.forEach(function (a) { ls.forEach(function (b) { if (a !== b) link(name + '|' + a, name + '|' + b, TRANSFER); }); });
    });
    return { edges: edges, stations: stations, lineNames: (lines || []).reduce(function (m, l) { m[l.lineNo] = l.lineName; return m; }, {}) };
  }

  // The route from one station name to another: {stations, stationNos, legs: [{lineNo, lineName,
  // stations}], stops, transfers}, or null when there is none.
  function plan(lines, from, to) {
    var g = graph(lines), dist = {}, prev = {}, open = [];
    if (!g.stations[from] || !g.stations[to] || from === to) return null;
    g.stations[from].lines.forEach(function (l) { dist[from + '|' + l] = 0; open.push(from + '|' + l); });
    var end = null;
    while (open.length) {
      open.sort(function (a, b) { return dist[a] - dist[b]; });
      var cur = open.shift();
      if (cur.split('|')[0] === to) { end = cur; break; }
      (g.edges[cur] || []).forEach(function (e) {
        var d = dist[cur] + e.cost;
        if (dist[e.to] === undefined || d < dist[e.to]) {
          if (dist[e.to] === undefined) open.push(e.to);
          dist[e.to] = d; prev[e.to] = cur;
        }
      });
    }
    if (!end) return null;
    var states = [];
    for (var s = end; s; s = prev[s]) states.unshift(s.split('|'));
    var legs = [];
    states.forEach(function (st) {
      var leg = legs[legs.length - 1];
      if (!leg || leg.lineNo !== st[1]) {
        legs.push(leg = { lineNo: st[1], lineName: g.lineNames[st[1]], stations: [] });
      }
      if (leg.stations[leg.stations.length - 1] !== st[0]) leg.stations.push(st[0]);
    });
    legs = legs.filter(function (l) { return l.stations.length > 1; });
    var names = [from];
    legs.forEach(function (l) { names = names.concat(l.stations.slice(1)); });
    return {
      stations: names,
      stationNos: names.map(function (n) { return g.stations[n].no; }),
      legs: legs,
      stops: names.length - 1,
      transfers: legs.length - 1
    };
  }

  // The bridge messages (window.android.h5ToAppWithData) the page sends about a planned route.
  function messages(route) {
    var first = route.stations[0], last = route.stations[route.stations.length - 1];
    return {
      collectionRoutes: { type: 'collectionRoutes', data: { stationNos: route.stationNos[0] + ',' + route.stationNos[route.stationNos.length - 1], stationNames: first + ',' + last } },
      shareRoute: { type: 'shareRoute', data: { startStationName: first, endStationName: last } },
      arrivalReminder: { type: 'arrivalReminder', data: { paramArr: route.legs.map(function (l, i) {
        return { id: i, lineNo: l.lineNo, startStationName: l.stations[0], endStationName: l.stations[l.stations.length - 1], time: (l.stations.length - 1) * 3 };
      }) } },
      metroCrowdedDegree: { type: 'metroCrowdedDegree', data: {} }
    };
  }

  return { plan: plan, messages: messages };
})();
if (typeof module !== 'undefined') module.exports = MetroRoute;
