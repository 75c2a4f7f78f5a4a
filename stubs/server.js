// Stand-in for every outside server Repeater Reader talks to, for an offline run (stubs/run).
// It plays: the BrandMeister API (REST v1.0, the last-heard and GPS Socket.IO streams), the hose
// line (Engine.IO audio), the Telegram Bot API, the reflector registry, the update server, a Kodi
// box and a LaMetric clock; plus a control port where a tester posts events and reads back what
// the program sent. Every answer is computed from the request and the in-memory state, which
// starts from data.json. Usage: node server.js CERT_DIR (holding cert.pem and key.pem).
'use strict';
const http = require('http');
const https = require('https');
const fs = require('fs');
const path = require('path');
const { URL, URLSearchParams } = require('url');
const socketIo = require('socket.io');
const engine = require('engine.io');

const certDir = process.argv[2] || path.join(__dirname, 'run.d');
const tls = { cert: fs.readFileSync(path.join(certDir, 'cert.pem')), key: fs.readFileSync(path.join(certDir, 'key.pem')) };
const state = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const received = { kodi: [], lametric: [], telegram: [] };
let nextUpdateId = 1;
let nextMessageId = 1;

function send(res, status, body, type) {
  const text = typeof body === 'string' ? body : JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': type || 'application/json' });
  res.end(text);
}

function readBody(req) {
  return new Promise((resolve) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks)));
  });
}

function findRepeater(id) {
  return state.repeaters.find((r) => String(r.repeaterid) === String(id));
}

// ---------------------------------------------------------------- BrandMeister REST v1.0
function publicRepeater(r) {
  const copy = Object.assign({}, r);
  delete copy.profile;
  delete copy.apikey;
  return copy;
}

function authorized(req, repeater) {
  const auth = req.headers.authorization || '';
  const user = Buffer.from(auth.replace(/^Basic /, ''), 'base64').toString('utf8').split(':')[0];
  return user === repeater.apikey;
}

async function brandmeister(req, res) {
  const url = new URL(req.url, 'http://api.brandmeister.network');
  const q = url.searchParams;
  const route = url.pathname.replace(/^\/v1\.0/, '');
  const form = new URLSearchParams((await readBody(req)).toString('utf8'));

  if (route === '/groups/') return send(res, 200, state.talkgroups);
  if (route === '/cluster/' && q.get('action') === 'GETMASTER') return send(res, 200, state.clusters[q.get('id')] || []);
  if (route === '/repeater/' && q.get('action') === 'LIST') {
    return send(res, 200, state.repeaters.map((r) => ({ repeaterid: r.repeaterid, callsign: r.callsign, city: r.city, last_updated: r.last_updated })));
  }
  const id = q.get('q') || q.get('id');
  const repeater = findRepeater(id);
  if (!repeater) return send(res, 404, { error: 'unknown repeater ' + id });
  if (route === '/repeater/' && q.get('action') === 'get') return send(res, 200, publicRepeater(repeater));
  if (route === '/repeater/' && q.get('action') === 'profile') return send(res, 200, repeater.profile);

  // everything below changes the repeater and needs its API key
  if (req.method !== 'POST') return send(res, 405, { error: 'POST expected' });
  if (!authorized(req, repeater)) return send(res, 401, { error: 'Unauthorized' });
  const profile = repeater.profile;
  const slot = Number(form.get('timeslot') || form.get('slot') || q.get('slot'));
  const talkgroup = Number(form.get('talkgroup'));
  if (route === '/repeater/talkgroup/') {
    const list = profile.staticSubscriptions.filter((s) => !(s.talkgroup === talkgroup && s.slot === slot));
    if (q.get('action') === 'ADD') list.push({ talkgroup: talkgroup, slot: slot, repeaterid: Number(repeater.repeaterid) });
    profile.staticSubscriptions = list;
    return send(res, 200, { message: q.get('action') + ' TG' + talkgroup + ' on TS' + slot + ' done' });
  }
  if (route === '/repeater/clusterTalkgroup/') {
    const clusterid = form.get('clusterid');
    const list = profile.clusters.filter((c) => !(String(c.clusterid) === clusterid && c.slot === slot));
    if (q.get('action') === 'ADD') list.push({ clusterid: clusterid, talkgroup: talkgroup, slot: slot });
    profile.clusters = list;
    return send(res, 200, { message: q.get('action') + ' cluster ' + clusterid + ' on TS' + slot + ' done' });
  }
  if (route === '/repeater/reflector/setReflector.php') {
    profile.reflector.reflector = form.get('reflector');
    profile.reflector.interval = form.get('interval');
    return send(res, 200, { message: 'standard reflector ' + profile.reflector.reflector + ', timeout ' + profile.reflector.interval });
  }
  if (route === '/repeater/reflector/setActiveReflector.php') {
    profile.reflector.active = form.get('reflector');
    return send(res, 200, { message: 'active reflector ' + profile.reflector.active });
  }
  if (route === '/repeater/setRepeaterTarantool.php' && q.get('action') === 'dropDynamicGroups') {
    const before = profile.dynamicSubscriptions.length;
    profile.dynamicSubscriptions = profile.dynamicSubscriptions.filter((s) => slot !== 0 && s.slot !== slot);
    return send(res, 200, { message: 'dropped ' + (before - profile.dynamicSubscriptions.length) + ' dynamic TGs on TS' + slot });
  }
  if (route === '/repeater/setRepeaterDbus.php' && q.get('action') === 'dropCallRoute') {
    repeater.droppedCallRoutes = (repeater.droppedCallRoutes || 0) + 1;
    return send(res, 200, { message: 'call route on TS' + slot + ' dropped' });
  }
  return send(res, 404, { error: 'unknown request ' + req.url });
}

// ---------------------------------------------------------------- Telegram Bot API
async function telegram(req, res) {
  const url = new URL(req.url, 'https://api.telegram.org');
  const match = url.pathname.match(/^\/bot([^/]+)\/(\w+)$/);
  const bot = match && state.telegram.bots.find((b) => b.token === match[1]);
  if (!bot) return send(res, 401, { ok: false, error_code: 401, description: 'Unauthorized' });
  const body = await readBody(req);
  const params = new URLSearchParams(url.search);
  const type = req.headers['content-type'] || '';
  if (type.startsWith('application/x-www-form-urlencoded')) new URLSearchParams(body.toString('utf8')).forEach((v, k) => params.set(k, v));
  let photoBytes = 0;
  if (type.startsWith('multipart/form-data')) {
    // each part: headers, blank line, content; the photo part is counted, text parts read
    const boundary = '--' + type.split('boundary=')[1];
    for (const part of body.toString('latin1').split(boundary)) {
      const name = (part.match(/name="([^"]+)"/) || [])[1];
      const content = part.slice(part.indexOf('\r\n\r\n') + 4).replace(/\r\n$/, '');
      if (name === 'photo') photoBytes = Buffer.byteLength(content, 'latin1');
      else if (name) params.set(name, content);
    }
  }
  const method = match[2];
  if (method === 'getUpdates') {
    const offset = Number(params.get('offset') || 0);
    bot.updates = (bot.updates || []).filter((u) => u.update_id >= offset);
    return send(res, 200, { ok: true, result: bot.updates });
  }
  if (!['sendMessage', 'sendLocation', 'sendPhoto'].includes(method)) return send(res, 404, { ok: false, error_code: 404, description: 'Not Found' });
  const chatId = params.get('chat_id');
  if (!chatId) return send(res, 400, { ok: false, error_code: 400, description: 'Bad Request: chat_id is empty' });
  const sent = { token: bot.token, method: method, chat_id: chatId };
  if (method === 'sendMessage') sent.text = params.get('text');
  if (method === 'sendLocation') Object.assign(sent, { latitude: Number(params.get('latitude')), longitude: Number(params.get('longitude')) });
  if (method === 'sendPhoto') sent.photo_bytes = photoBytes;
  received.telegram.push(sent);
  return send(res, 200, { ok: true, result: Object.assign({ message_id: nextMessageId++, chat: { id: Number(chatId) } }, sent) });
}

// ---------------------------------------------------------------- Kodi and LaMetric devices
async function device(kind, req, res) {
  const body = (await readBody(req)).toString('utf8');
  let json;
  try { json = JSON.parse(body); } catch (e) { return send(res, 400, { error: 'body is not JSON' }); }
  const auth = Buffer.from((req.headers.authorization || '').replace(/^Basic /, ''), 'base64').toString('utf8');
  received[kind].push({ auth: auth, body: json });
  if (kind === 'kodi') {
    if (json.method !== 'GUI.ShowNotification') return send(res, 200, { id: json.id, jsonrpc: '2.0', error: { code: -32601, message: 'Method not found.' } });
    return send(res, 200, { id: json.id, jsonrpc: '2.0', result: 'OK' });
  }
  return send(res, 201, { success: { id: String(received.lametric.length) } });
}

// ---------------------------------------------------------------- the streams
function attachStreams(server) {
  const lastHeard = socketIo(server, { path: '/lh', destroyUpgrade: false });
  const location = socketIo(server, { path: '/infoService', destroyUpgrade: false });
  location.on('connection', (socket) => socket.on('subscribe', (room) => socket.join(room)));
  return { lastHeard: lastHeard, location: location };
}

const bmServers = [
  https.createServer(tls, brandmeister).listen(443, '127.0.1.1'),
  http.createServer(brandmeister).listen(80, '127.0.1.1'),
  http.createServer(brandmeister).listen(8080, '127.0.1.1'),
];
const streams = bmServers.map(attachStreams);

const hose = new engine.Server();
const hoseListeners = [];
const hoseServer = http.createServer((req, res) => hose.handleRequest(req, res)).listen(80, '127.0.1.2');
hoseServer.on('upgrade', (req, socket, head) => hose.handleUpgrade(req, socket, head));
hose.on('connection', (socket) => {
  const tg = (socket.request.url.match(/^\/hose\/([^/]*)\//) || [])[1];
  hoseListeners.push({ tg: tg, socket: socket });
  socket.on('close', () => hoseListeners.splice(hoseListeners.findIndex((l) => l.socket === socket), 1));
});

https.createServer(tls, telegram).listen(443, '127.0.1.3');
http.createServer((req, res) => {
  if (!req.url.startsWith('/dmr/reflectors.php')) return send(res, 404, 'not found', 'text/plain');
  const lines = state.reflectors.map((r) => r.id + '@' + r.kind + r.num + ' ' + (r.kind === 'REF' ? 'Reflector' : 'Talkgroup') + '@' + r.name);
  send(res, 200, ['DMR Reflector db'].concat(lines).join('\n') + '\n', 'text/plain');
}).listen(80, '127.0.1.4');
http.createServer((req, res) => {
  if (req.url.split('?')[0] !== '/rr_version.txt') return send(res, 404, 'not found', 'text/plain');
  send(res, 200, state.version + '\n', 'text/plain');
}).listen(80, '127.0.1.5');
http.createServer((req, res) => (req.url.startsWith('/jsonrpc') ? device('kodi', req, res) : send(res, 404, {}))).listen(8080, '127.0.2.1');
http.createServer((req, res) => (req.url === '/api/v2/device/notifications' ? device('lametric', req, res) : send(res, 404, {}))).listen(8080, '127.0.2.2');

// ---------------------------------------------------------------- control port for a tester
http.createServer(async (req, res) => {
  const body = await readBody(req);
  const parts = req.url.split('?')[0].split('/').filter((p) => p);
  try {
    if (req.method === 'POST' && parts[0] === 'lastheard') {
      const event = JSON.parse(body.toString('utf8'));
      streams.forEach((s) => s.lastHeard.emit('mqtt', { topic: 'LH', payload: JSON.stringify(event) }));
      return send(res, 200, { clients: streams.reduce((n, s) => n + Object.keys(s.lastHeard.sockets.sockets).length, 0) });
    }
    if (req.method === 'POST' && parts[0] === 'location') {
      const report = JSON.parse(body.toString('utf8'));
      streams.forEach((s) => s.location.to('location').emit('location', { payload: JSON.stringify(report) }));
      return send(res, 200, { clients: streams.reduce((n, s) => n + Object.keys(s.location.sockets.sockets).length, 0) });
    }
    if (req.method === 'POST' && parts[0] === 'hose' && parts[1]) {
      const targets = hoseListeners.filter((l) => l.tg === parts[1]);
      targets.forEach((l) => l.socket.send(body));
      return send(res, 200, { listeners: targets.length, bytes: body.length });
    }
    if (req.method === 'POST' && parts[0] === 'telegram' && parts[2] === 'update') {
      const bot = state.telegram.bots.find((b) => b.token === parts[1]);
      if (!bot) return send(res, 404, { error: 'unknown bot' });
      const message = JSON.parse(body.toString('utf8'));
      const update = { update_id: nextUpdateId++, message: Object.assign({ message_id: nextMessageId++, date: Math.floor(Date.now() / 1000) }, message) };
      (bot.updates = bot.updates || []).push(update);
      return send(res, 200, update);
    }
    if (req.method === 'GET' && parts[0] === 'telegram') return send(res, 200, received.telegram.filter((m) => !parts[1] || m.token === parts[1]));
    if (req.method === 'GET' && (parts[0] === 'kodi' || parts[0] === 'lametric')) return send(res, 200, received[parts[0]]);
    if (req.method === 'GET' && parts[0] === 'repeater' && findRepeater(parts[1])) return send(res, 200, findRepeater(parts[1]));
    return send(res, 404, { error: 'unknown control request ' + req.method + ' ' + req.url });
  } catch (e) {
    return send(res, 400, { error: String(e) });
  }
}).listen(8099, '127.0.0.1', () => console.log('stand-in ready, control port http://127.0.0.1:8099'));
