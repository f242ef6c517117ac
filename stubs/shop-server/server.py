#!/usr/bin/env python3
"""Stand-in for the shop app's own REST back end (the product's server, which cannot be had).

One in-memory state answers for every host name the app calls (api.example, shop.example,
shop-api.example, api.shop.example, mall.example); requests are routed by path alone. The app
reaches it as an HTTP proxy (the JVM's http(s).proxyHost/http(s).proxyPort pointed at loopback):
https calls come as CONNECT tunnels, in which it speaks TLS with --tls-cert/--tls-key (a certificate
for those names that the build makes and the test JVM trusts); plain http request lines carry
absolute URIs, and plain paths work too. The API (/rest/, /pay/) answers only over TLS. Seed data: seed.json beside this file.
SMS gateway stand-in: each code is logged and appended to --sms-file as "<tel> <bizcode> <code>".
Envelope {"code", "message", "data"} with HTTP 200: code 200 = success, 401 = need login,
400/404 = error with a readable message. Images are generated solid-colour PNGs.

Usage: python3 server.py --port N --sms-file PATH --tls-cert CERT.pem --tls-key KEY.pem
"""
import argparse
import hashlib
import html
import io
import itertools
import json
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import traceback
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

OK, BAD, NEED_LOGIN, NOT_FOUND = 200, 400, 401, 404
SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
SHOP, VERSION = SEED['shop'], SEED['version']
PAGE = SHOP['pageSize']
CATS = SEED['categories']
GOODS = SEED['goods']
GOODS_BY_ID = {g['id']: g for g in GOODS}
for g in GOODS:
    g.setdefault('shortName', g['name'])
    g.setdefault('detailUrl', '/t/product/detail-%s.html' % g['id'])
    for k, v in (('memberPrice', 0), ('specialPrice', 0), ('seo', ''), ('abroad', False)):
        g.setdefault(k, v)
GOODS_KEYS = ('id', 'name', 'shortName', 'prodImages', 'shortDescription', 'detailUrl', 'marketPrice',
              'salesPrice', 'memberPrice', 'specialPrice', 'seo', 'abroad', 'origin')
ORDER_KEYS = ('id', 'orderNo', 'orderTime', 'status', 'orderItems', 'prodCount', 'payPrice', 'payFreight',
              'receiveName', 'receiveLink', 'receiveAddr', 'orderPros')
ACTIONS = {'unpay': ['gopay', 'cancel'], 'payed': [], 'shipped': ['viewlg', 'confirm'],
           'over': ['service', 'delete'], 'cancelled': ['delete']}
FILTERS = {'unpay': ('unpay',), 'payed': ('payed', 'shipped'), 'over': ('over',)}
TRANSITIONS = {'cancel': (('unpay',), 'cancelled', '取消'), 'confirm': (('shipped',), 'over', '确认收货'),
               'delete': (('over', 'cancelled'), None, '删除')}
PAY_KEY = secrets.token_hex(16)

LOCK = threading.Lock()
SEQ = itertools.count(1)
users, by_tel, tokens, sms_codes = {}, {}, {}, {}
carts, addrs, orders, uploads, feedback = {}, {}, {}, {}, []
ROUTES = {}
ARGS = None
TLS = None


class ApiError(Exception):
    def __init__(self, message, code=BAD):
        super().__init__(message)
        self.code = code


def api(path, auth=False):
    def reg(fn):
        ROUTES[path] = (fn, auth)
        return fn
    return reg


def log(msg):
    print(time.strftime('%H:%M:%S'), msg, file=sys.stderr, flush=True)


class Req:
    def __init__(self, params, files, token):
        self.params, self.files, self.token = params, files, token
        self.user = users.get(tokens.get(token))
        self.new_token = None

    def p(self, k, default=''):
        return (self.params.get(k) or default).strip()

    def need(self, k, msg):
        v = self.p(k)
        if not v:
            raise ApiError(msg)
        return v

    def num(self, k, default):
        try:
            return int(self.p(k) or default)
        except ValueError:
            raise ApiError('参数 %s 不正确' % k)

    def tel(self, k='tel'):
        tel = self.need(k, '请输入手机号')
        if not re.fullmatch(r'1\d{10}', tel):
            raise ApiError('手机号格式不正确')
        return tel

    def uid(self):
        return self.user['id']

    def cart(self):
        key = 'u' + self.uid() if self.user else 'g' + self.token
        return carts.setdefault(key, [])


def page(items, n, size=PAGE):
    n = max(n, 1)
    return {'items': items[(n - 1) * size:n * size], 'itemCount': len(items)}


def md5(s):
    return hashlib.md5(s.encode('utf-8')).hexdigest()


def money(x):
    return round(x + 1e-9, 2)


# ---- accounts ----

def user_pub(u):
    return {k: u[k] for k in ('id', 'tel', 'nickName', 'photo')}


def check_sms(r, tel, biz):
    code = r.need('smscode', '请输入验证码')
    if sms_codes.get((tel, biz)) != code:
        raise ApiError('验证码错误或已失效')
    del sms_codes[tel, biz]


def log_in(r, u):
    tok = secrets.token_hex(16)
    tokens[tok] = u['id']
    r.new_token = tok
    mine = carts.setdefault('u' + u['id'], [])
    for line in carts.pop('g' + r.token, []):
        add_line(mine, line['prodId'], line['count'], line['selected'])
    return user_pub(u)


@api('/rest/sms')
def sms(r):
    tel, biz = r.tel(), r.p('bizcode')
    if biz not in ('register', 'resetpwd'):
        raise ApiError('验证码类型不正确')
    if biz == 'register' and tel in by_tel:
        raise ApiError('该手机号已注册')
    if biz == 'resetpwd' and tel not in by_tel:
        raise ApiError('该手机号未注册')
    code = '%06d' % secrets.randbelow(1000000)
    sms_codes[tel, biz] = code
    line = '%s %s %s' % (tel, biz, code)
    log('SMS ' + line)
    with open(ARGS.sms_file, 'a', encoding='utf-8') as f:
        f.write(line + '\n')
    return None, '验证码已发送'


@api('/rest/register')
def register(r):
    tel, pwd = r.tel(), r.need('password', '请输入密码')
    if tel in by_tel:
        raise ApiError('该手机号已注册')
    check_sms(r, tel, 'register')
    u = {'id': str(10000 + next(SEQ)), 'tel': tel, 'nickName': '用户' + tel[-4:], 'photo': None, 'password': pwd}
    users[u['id']] = by_tel[tel] = u
    return log_in(r, u), '注册成功'


@api('/rest/login')
def login(r):
    tel, pwd = r.tel(), r.need('password', '请输入密码')
    u = by_tel.get(tel)
    if not u or u['password'].lower() != pwd.lower():
        raise ApiError('手机号或密码错误')
    return log_in(r, u), '登录成功'


@api('/rest/resetPwd')
def reset_pwd(r):
    tel, pwd = r.tel(), r.need('newPwd', '请输入新密码')
    if tel not in by_tel:
        raise ApiError('该手机号未注册')
    check_sms(r, tel, 'resetpwd')
    by_tel[tel]['password'] = pwd
    return None, '密码已重置'


@api('/rest/modifyPwd', auth=True)
def modify_pwd(r):
    old, new = r.need('oldPwd', '请输入原密码'), r.need('newPwd', '请输入新密码')
    if r.user['password'].lower() != old.lower():
        raise ApiError('原密码错误')
    r.user['password'] = new
    return None, '密码修改成功'


@api('/rest/modify', auth=True)
def modify(r):
    nick, photo = r.p('nickName'), r.files.get('photo')
    if not nick and not photo:
        raise ApiError('没有要修改的内容')
    if nick:
        r.user['nickName'] = nick
    if photo:
        if not photo[1]:
            raise ApiError('头像文件为空')
        path = '/upload/avatar/%s-%d.png' % (r.uid(), next(SEQ))
        uploads[path] = (photo[1], photo[2] or 'image/png')
        r.user['photo'] = path
    return user_pub(r.user), '修改成功'


@api('/rest/assist/feedback/save')
def feedback_save(r):
    content = r.need('content', '请输入反馈内容')
    fb = {'content': content, 'tel': r.p('tel') or (r.user or {}).get('tel', ''),
          'userId': r.uid() if r.user else '', 'time': time.strftime('%Y-%m-%d %H:%M')}
    feedback.append(fb)
    log('FEEDBACK %s' % json.dumps(fb, ensure_ascii=False))
    return None, '感谢您的反馈'


# ---- catalogue ----

def goods_pub(g):
    return {k: g[k] for k in GOODS_KEYS}


def price(g):
    return g['specialPrice'] if g['specialPrice'] > 0 else g['salesPrice']


def cat_pub(c):
    return {'id': c['id'], 'name': c['name'], 'icon': c.get('icon') or '/upload/cat/%s.png' % c['id'],
            'uri': 'ksfc://locview/goods/category/' + c['id'], 'childs': [cat_pub(k) for k in c.get('childs', [])]}


def cat_ids(cid):
    for c in CATS:
        if c['id'] == cid:
            return {cid} | {k['id'] for k in c.get('childs', [])}
    return {cid}


@api('/rest/category/prod')
def categories(r):
    return page([cat_pub(c) for c in CATS], 1, len(CATS))


@api('/rest/product/prod/list')
def goods_list(r):
    cid, name = r.p('categoryId'), r.p('name').lower()
    ids = cat_ids(cid)
    found = [goods_pub(g) for g in GOODS if (not cid or g['cat'] in ids) and name in g['name'].lower()]
    return page(found, r.num('pageNo', 1))


@api('/rest/product/prod/get')
def goods_get(r):
    g = GOODS_BY_ID.get(r.p('id'))
    return (goods_pub(g), '成功') if g else (None, '该商品不存在')


@api('/rest/product/prod/guess')
def guess(r):
    picks = secrets.SystemRandom().sample(GOODS, min(6, len(GOODS)))
    return page([goods_pub(g) for g in picks], 1)


@api('/rest/advertise')
def advertise(r):
    cat = r.p('category', '1')
    return page([{'images': b['images'], 'url': b['url']} for b in SEED['banners'] if str(b['category']) == cat], 1, 100)


@api('/rest/home')
def home(r):
    on_sale = [goods_pub(g) for g in GOODS if g['specialPrice'] > 0]
    hot = [goods_pub(g) for g in sorted(GOODS, key=lambda g: -g['sales'])]
    return {'category': page([cat_pub(c) for c in CATS], 1, len(CATS)), 'onSale': page(on_sale, 1),
            'hotProd': page(hot, r.num('pageNo', 1))}


@api('/rest/assist/lastversion')
def last_version(r):
    app = r.p('appName')
    if app and app != VERSION['appName']:
        return {'versionCode': 0}, '没有该应用的版本信息'
    return {k: VERSION[k] for k in ('versionCode', 'versionName', 'updateLog', 'updateInstall', 'download')}


# ---- cart ----

def add_line(lines, pid, n, selected=True):
    line = next((x for x in lines if x['prodId'] == pid), None)
    if line:
        line['count'] += n
    else:
        lines.append({'prodId': pid, 'count': n, 'selected': selected})


def cart_view(lines, cart_id):
    items = []
    for line in lines:
        g = GOODS_BY_ID[line['prodId']]
        items.append({'prodId': g['id'], 'prosId': '', 'prodName': g['name'], 'prodImage': g['prodImages'],
                      'prodOrigin': g['origin'], 'prodDesc': g['shortDescription'], 'prodAbroad': int(g['abroad']),
                      'price': price(g), 'marketPrice': g['marketPrice'], 'count': line['count'],
                      'selected': line['selected']})
    sel = [i for i in items if i['selected']]
    total = money(sum(i['price'] * i['count'] for i in sel))
    fee = SHOP['freightPrice'] if 0 < total < SHOP['freeFreight'] else 0
    return {'id': cart_id, 'prodCount': sum(i['count'] for i in sel), 'totalPrice': total, 'freightPrice': fee,
            'freeFreight': SHOP['freeFreight'], 'payPrice': money(total + fee), 'cartItem': items}


def my_cart(r, msg='成功'):
    return cart_view(r.cart(), r.uid() if r.user else 'guest'), msg


@api('/rest/shopcart')
def cart(r):
    return my_cart(r)


@api('/rest/shopcart/operate')
def cart_operate(r):
    lines, pid, act, n = r.cart(), r.p('prodId'), r.p('action'), r.num('num', 1)
    if n < 1:
        raise ApiError('数量不正确')
    line = next((x for x in lines if x['prodId'] == pid), None)
    if act == 'add':
        if pid not in GOODS_BY_ID:
            raise ApiError('该商品不存在', NOT_FOUND)
        add_line(lines, pid, n)
        return my_cart(r, '已加入购物车')
    if act not in ('minus', 'selected', 'delete'):
        raise ApiError('不支持的操作')
    if not line:
        raise ApiError('购物车中没有该商品', NOT_FOUND)
    if act == 'minus':
        if line['count'] - n < 1:
            raise ApiError('商品数量不能少于1件')
        line['count'] -= n
    elif act == 'selected':
        line['selected'] = not line['selected']
    else:
        lines.remove(line)
    return my_cart(r)


@api('/rest/shopcart/delete')
def cart_delete(r):
    gone = {pair.split(',')[0].strip() for pair in r.p('item').split(';')}
    r.cart()[:] = [x for x in r.cart() if x['prodId'] not in gone]
    return my_cart(r, '删除成功')


def select_all(r, flag):
    for line in r.cart():
        line['selected'] = flag
    return my_cart(r)


api('/rest/shopcart/selectall')(lambda r: select_all(r, True))
api('/rest/shopcart/unselectall')(lambda r: select_all(r, False))


# ---- addresses ----

def addr_pub(a):
    return {k: a[k] for k in ('id', 'name', 'phone', 'area', 'address', 'isDefault')}


def my_addrs(r):
    return [a for a in addrs.values() if a['userId'] == r.uid()]


def own_addr(r, aid):
    a = addrs.get(aid)
    if not a or a['userId'] != r.uid():
        raise ApiError('地址不存在', NOT_FOUND)
    return a


def default_addr(r):
    return next((addr_pub(a) for a in my_addrs(r) if a['isDefault'] == 1), None)


def keep_one_default(r, chosen=None):
    mine = my_addrs(r)
    for a in mine:
        if chosen is not None and a is not chosen:
            a['isDefault'] = 0
    if mine and not any(a['isDefault'] for a in mine):
        mine[0]['isDefault'] = 1


@api('/rest/member/memberAddr/list', auth=True)
def addr_list(r):
    return page([addr_pub(a) for a in my_addrs(r)], r.num('pageNo', 1), max(r.num('pageSize', 100), 1))


@api('/rest/member/memberAddr/save', auth=True)
def addr_save(r):
    fields = {'name': r.need('name', '请填写收货人姓名'), 'phone': r.tel('phone'),
              'area': r.need('area', '请选择所在地区'), 'address': r.need('address', '请填写详细地址'),
              'isDefault': 1 if r.p('isDefault') == '1' else 0}
    if len(fields['address']) > 100:
        raise ApiError('详细地址不能超过100个字')
    aid = r.p('id')
    a = own_addr(r, aid) if aid else {'id': 'a%d' % next(SEQ), 'userId': r.uid()}
    a.update(fields)
    addrs[a['id']] = a
    keep_one_default(r, a if a['isDefault'] else None)
    return addr_pub(a), '保存成功'


@api('/rest/member/memberAddr/delete', auth=True)
def addr_delete(r):
    del addrs[own_addr(r, r.p('id'))['id']]
    keep_one_default(r)
    return None, '删除成功'


# ---- orders and pay ----

def order_pub(o):
    d = {k: o[k] for k in ORDER_KEYS}
    d['actions'] = ACTIONS.get(o['status'], [])
    return d


def own_order(r, oid):
    o = orders.get(oid)
    if not o or o['userId'] != r.uid():
        raise ApiError('订单不存在', NOT_FOUND)
    return o


@api('/rest/shopcart/settle', auth=True)
def settle(r):
    sel = [x for x in r.cart() if x['selected']]
    if not sel:
        raise ApiError('请选择要结算的商品')
    view = cart_view(sel, r.uid())
    return {'defaultAddr': default_addr(r), 'onbroad': any(i['prodAbroad'] for i in view['cartItem']),
            'selected': view}


@api('/rest/order/push', auth=True)
def order_push(r):
    lines = r.cart()
    sel = [x for x in lines if x['selected']]
    if not sel:
        raise ApiError('请选择要结算的商品')
    name, link = r.need('receiveName', '请选择收货地址'), r.need('receiveLink', '请选择收货地址')
    addr = r.p('receiveArea') + r.need('receiveAddr', '请选择收货地址')
    view = cart_view(sel, r.uid())
    if any(i['prodAbroad'] for i in view['cartItem']) and not r.p('idCard'):
        raise ApiError('订单含跨境商品, 请填写身份证号')
    n = next(SEQ)
    o = {'id': 'o%d' % n, 'orderNo': time.strftime('%Y%m%d%H%M%S') + '%04d' % n,
         'orderTime': time.strftime('%Y-%m-%d %H:%M'), 'status': 'unpay', 'userId': r.uid(),
         'orderItems': [{'prodId': i['prodId'], 'prodName': i['prodName'], 'prodImage': i['prodImage'],
                         'prodOrigin': i['prodOrigin'], 'prodDesc': i['prodDesc'], 'price': i['price'],
                         'marketPrice': i['marketPrice'], 'prodNum': i['count']} for i in view['cartItem']],
         'prodCount': view['prodCount'], 'payPrice': view['payPrice'], 'payFreight': view['freightPrice'],
         'receiveName': name, 'receiveLink': link, 'receiveAddr': addr,
         'orderPros': {'freightName': '', 'freightNo': ''},
         'idCard': r.p('idCard'), 'invoiceHead': r.p('invoiceHead'), 'invoiceBody': r.p('invoiceBody')}
    orders[o['id']] = o
    lines[:] = [x for x in lines if not x['selected']]
    return {'orderNo': o['orderNo'], 'price': o['payPrice']}, '订单提交成功'


def my_orders(r, statuses=None):
    return [o for o in reversed(list(orders.values()))
            if o['userId'] == r.uid() and (statuses is None or o['status'] in statuses)]


@api('/rest/order/list', auth=True)
def order_list(r):
    status = r.p('status')
    if status and status not in FILTERS:
        raise ApiError('订单状态不正确')
    return page([order_pub(o) for o in my_orders(r, FILTERS.get(status))], r.num('pageNo', 1))


@api('/rest/order/get', auth=True)
def order_get(r):
    return order_pub(own_order(r, r.p('id')))


@api('/rest/order/action', auth=True)
def order_action(r):
    o, act = own_order(r, r.p('orderId')), r.p('action')
    if act not in TRANSITIONS:
        raise ApiError('不支持的操作')
    allowed, to, label = TRANSITIONS[act]
    if o['status'] not in allowed:
        raise ApiError('当前订单不能%s' % label)
    if to is None:
        del orders[o['id']]
        return None, '删除成功'
    o['status'] = to
    return order_pub(o), '操作成功'


@api('/rest/order/count', auth=True)
def order_count(r):
    return {'unpay': len(my_orders(r, FILTERS['unpay'])), 'onreceive': len(my_orders(r, FILTERS['payed'])),
            'complete': len(my_orders(r, FILTERS['over']))}


def unpaid_order(r):
    no = r.need('orderNo', '缺少订单号')
    o = next((o for o in orders.values() if o['orderNo'] == no and o['userId'] == r.uid()), None)
    if not o:
        raise ApiError('订单不存在', NOT_FOUND)
    if o['status'] != 'unpay':
        raise ApiError('该订单不是待付款状态')
    return o


@api('/pay/alipay/prepay', auth=True)
def alipay_prepay(r):
    o = unpaid_order(r)
    items = o['orderItems']
    subject = items[0]['prodName'] + ('等%d件商品' % o['prodCount'] if len(items) > 1 else '')
    s = '&'.join('%s="%s"' % kv for kv in (
        ('partner', 'standin-partner'), ('out_trade_no', o['orderNo']), ('subject', subject),
        ('total_fee', '%.2f' % o['payPrice']), ('notify_url', 'http://shop-api.example/pay/alipay/notify')))
    return {'requestParams': '%s&sign="%s"&sign_type="MD5"' % (s, md5(s + PAY_KEY))}


@api('/pay/wxpay/prepay', auth=True)
def wxpay_prepay(r):
    if r.p('tradeType', 'APP') != 'APP':
        raise ApiError('不支持的交易类型')
    o = unpaid_order(r)
    o['prepayId'] = 'wx%s%s' % (time.strftime('%Y%m%d%H%M%S'), md5(o['orderNo'] + PAY_KEY)[:16])
    return {'appid': 'wx-standin', 'parenterid': 'standin-mch', 'prepayid': o['prepayId'],
            'prepayKey': md5(o['prepayId'] + str(o['payPrice']) + PAY_KEY)}


# ---- static files ----

def png(path, size=160):
    rgb = bytes(80 + b % 160 for b in hashlib.md5(path.encode()).digest()[:3])

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + rgb * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def apk():
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        z.writestr('AndroidManifest.xml', '<manifest package="%s" android:versionCode="%d" android:versionName="%s"/>'
                   % (VERSION['appName'], VERSION['versionCode'], VERSION['versionName']))
        z.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\nCreated-By: shop server stand-in\n')
    return buf.getvalue()


def page_html(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>%s</title></head><body>%s</body></html>' % (html.escape(title), body)).encode('utf-8')


def goods_html(kind, g):
    e = html.escape
    imgs = [p for p in g['prodImages'].split('|') if p]
    if kind == 'share':
        return page_html(g['name'], '<h3>%s</h3><img src="%s" width="100%%"><p>%s</p><p>￥%.2f</p>'
                         '<a href="http://api.example/t/download/app.html">下载客户端购买</a>'
                         % (e(g['name']), e(imgs[0]) if imgs else '', e(g['shortDescription']), price(g)))
    return page_html(g['name'], '<h3>%s</h3><p>%s</p><p>产地: %s</p>%s' % (
        e(g['name']), e(g['shortDescription']), e(g['origin']),
        ''.join('<img src="%s" width="100%%">' % e(p) for p in imgs)))


def static(path):
    m = re.fullmatch(r'/t/product/(detail|share)-(\w+)\.html', path)
    if path in uploads:
        data, ctype = uploads[path]
        return ctype, data
    if m and m.group(2) in GOODS_BY_ID:
        return 'text/html; charset=utf-8', goods_html(m.group(1), GOODS_BY_ID[m.group(2)])
    if path == '/t/download/app.html':
        return 'text/html; charset=utf-8', page_html('下载客户端', '<h3>版本 %s</h3><a href="http://shop.example%s">下载安装包</a>'
                                                      % (html.escape(VERSION['versionName']), html.escape(VERSION['download'])))
    if path == VERSION['download']:
        return 'application/vnd.android.package-archive', apk()
    if re.search(r'\.(png|jpe?g|gif|webp|bmp)$', path, re.I):
        return 'image/png', png(path)
    if path == '/':
        return 'text/plain; charset=utf-8', b'shop server stand-in\n'
    return None


# ---- HTTP ----

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        body = self.read_body()
        url = urlsplit(self.path)
        path = url.path or '/'
        if path in ROUTES or path.startswith(('/rest/', '/pay/')):
            params, files = self.parse(url.query, body)
            self.api(path, params, files)
            return
        found = static(path)
        if found:
            self.reply(found[0], found[1])
        else:
            self.reply('text/plain; charset=utf-8', b'not found\n', status=404)

    do_POST = do_GET

    def do_CONNECT(self):
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.close_connection = True
        with TLS.wrap_socket(self.connection, server_side=True) as tunnel:
            Handler(tunnel, self.client_address, self.server)

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def parse(self, query, body):
        params, files = dict(parse_qsl(query, keep_blank_values=True)), {}
        ctype = self.headers.get('Content-Type', '')
        boundary = re.search(r'boundary="?([^";]+)"?', ctype)
        if ctype.lower().startswith('multipart/') and boundary:
            for part in body.split(b'--' + boundary.group(1).encode())[1:-1]:
                head, _, value = part[2:].partition(b'\r\n\r\n')
                value = value[:-2] if value.endswith(b'\r\n') else value
                head = head.decode('utf-8', 'replace')
                name = re.search(r'\bname="([^"]*)"', head)
                if not name:
                    continue
                fname = re.search(r'filename="([^"]*)"', head)
                if fname:
                    part_type = re.search(r'(?im)^content-type:\s*(\S+)', head)
                    files[name.group(1)] = (fname.group(1), value, part_type and part_type.group(1))
                else:
                    params[name.group(1)] = value.decode('utf-8', 'replace')
        elif body:
            params.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        return params, files

    def api(self, path, params, files):
        fn, auth = ROUTES.get(path, (None, False))
        token = self.headers.get('accessToken') or params.get('accessToken') or ''
        with LOCK:
            r = Req(params, files, token)
            try:
                if not isinstance(self.connection, ssl.SSLSocket):
                    raise ApiError('请使用 https 访问')
                if not fn:
                    raise ApiError('接口不存在', NOT_FOUND)
                if auth and not r.user:
                    raise ApiError('请先登录', NEED_LOGIN)
                out = fn(r)
                data, msg = out if isinstance(out, tuple) else (out, '成功')
                env = {'code': OK, 'message': msg, 'data': data}
            except ApiError as e:
                env = {'code': e.code, 'message': str(e), 'data': None}
            except Exception:
                traceback.print_exc()
                env = {'code': 500, 'message': '服务器内部错误', 'data': None}
        headers = [('accessToken', r.new_token)] if r.new_token else []
        self.reply('application/json; charset=utf-8', json.dumps(env, ensure_ascii=False).encode('utf-8'), headers)

    def reply(self, ctype, body, headers=(), status=200):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], ConnectionError):
            super().handle_error(request, client_address)


def main():
    global ARGS, TLS
    ap = argparse.ArgumentParser(description='Shop server stand-in')
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--sms-file', required=True, help='file the SMS codes are appended to')
    ap.add_argument('--tls-cert', required=True, help='PEM certificate for the five host names')
    ap.add_argument('--tls-key', required=True, help='PEM key of that certificate')
    ARGS = ap.parse_args()
    TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    TLS.load_cert_chain(ARGS.tls_cert, ARGS.tls_key)
    server = Server(('127.0.0.1', ARGS.port), Handler)
    log('shop server stand-in on 127.0.0.1:%d, SMS codes to %s' % (ARGS.port, ARGS.sms_file))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
