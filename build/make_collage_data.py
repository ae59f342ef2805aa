#!/usr/bin/env python3
"""Writes src/main/res/raw/collage_layout.zip, collage_template.zip and collage_pip.zip: the
built-in grid layouts, templates and picture-in-picture frames in their plainest working form.

Layout files (layout.ClassicalLayout, layout.pip) are JSON {"slots": [[left, top, right, bottom],
...]}, each box in 0..1 of the canvas; templates and frames also carry config.json with
{"resolutionW", "resolutionH"}. Every item has an icon.png (and layouts an icon_select.png) drawn
from its slots. The ids are those of util/MaterialIdTable.

It also writes the same three files into the content server's sample templates and PIP frames
(stubs/content/ID), which the store downloads and the app unpacks into ID + "material"."""
import io, json, os, re, struct, zipfile, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TABLE = open(os.path.join(ROOT, 'src/main/java/com/obsavel/collagemaker/util/MaterialIdTable.java')).read()


def group(name):
    m = re.search(r'String\[\] ' + name + r' = new String\[\] \{([^}]*)\}', TABLE)
    return re.findall(r'"(\d+)"', m.group(1))


def png(size, slots, cell, back):
    """A size x size RGB PNG: back, with each slot drawn in cell inside a 3 px gap."""
    rows = []
    for y in range(size):
        row = bytearray(b'\x00')
        for x in range(size):
            c = back
            for l, t, r, b in slots:
                if l * size + 3 <= x < r * size - 3 and t * size + 3 <= y < b * size - 3:
                    c = cell
                    break
            row += bytes(c)
        rows.append(bytes(row))
    raw = zlib.compress(b''.join(rows), 9)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def rows_layout(counts, weights=None, columns=False):
    """Rows of cells (counts per row); columns=True turns rows into columns."""
    weights = weights or [1] * len(counts)
    total = float(sum(weights))
    slots, top = [], 0.0
    for n, w in zip(counts, weights):
        bottom = top + w / total
        for i in range(n):
            l, r = i / float(n), (i + 1) / float(n)
            slots.append([round(top, 4), round(l, 4), round(bottom, 4), round(r, 4)] if columns
                         else [round(l, 4), round(top, 4), round(r, 4), round(bottom, 4)])
        top = bottom
    if columns:
        slots = [[s[1], s[0], s[3], s[2]] for s in slots]
    return slots


def compositions(n, max_row=4, max_rows=5):
    out = []

    def rec(left, acc):
        if left == 0:
            out.append(acc)
            return
        if len(acc) == max_rows:
            return
        for k in range(min(max_row, left), 0, -1):
            rec(left - k, acc + [k])
    rec(n, [])
    out.sort(key=lambda c: (len(c), max(c) - min(c)))
    return out


def layouts_for(n, count):
    found = []
    for comp in compositions(n) or compositions(n, max_row=n, max_rows=n):
        for columns in (False, True):
            slots = rows_layout(comp, columns=columns)
            if slots not in found:
                found.append(slots)
    k = 0
    while len(found) < count:  # more variants: the first row twice as high
        comp = compositions(n)[k % len(compositions(n))]
        slots = rows_layout(comp, [2] + [1] * (len(comp) - 1), columns=(k // len(compositions(n))) % 2 == 1)
        if slots not in found or k > 50:
            found.append(slots)
        k += 1
    return found[:count]


def zip_bytes(files):
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        for name in sorted(files):
            info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, files[name])
    return out.getvalue()


def main():
    raw = os.path.join(ROOT, 'src/main/res/raw')
    grey, white, green = (150, 150, 150), (255, 255, 255), (11, 205, 171)

    files = {}
    for n in range(1, 19):
        ids = group('idGroup%d' % n)
        for layout_id, slots in zip(ids, layouts_for(min(n, 16), len(ids))):
            base = '%d/%s/' % (n, layout_id)
            files[base + 'layout.ClassicalLayout'] = json.dumps({'slots': slots})
            files[base + 'icon.png'] = png(48, slots, grey, white)
            files[base + 'icon_select.png'] = png(48, slots, green, white)
    open(os.path.join(raw, 'collage_layout.zip'), 'wb').write(zip_bytes(files))

    # Templates: the grid of the photo count with a margin around it, on a 4:5 or 1:1 canvas.
    files = {}
    for n in range(1, 10):
        for k, template_id in enumerate(group('typeIdGroup%d' % n)):
            grid = layouts_for(n, 1 + k)[k]
            m = 0.08
            slots = [[round(m + l * (1 - 2 * m), 4), round(m + t * (1 - 2 * m), 4),
                      round(m + r * (1 - 2 * m), 4), round(m + b * (1 - 2 * m), 4)] for l, t, r, b in grid]
            base = '%d/%s/' % (n, template_id)
            files[base + 'layout.pip'] = json.dumps({'slots': slots})
            files[base + 'config.json'] = json.dumps({'resolutionW': 1080, 'resolutionH': 1350 if k % 2 == 0 else 1080})
            files[base + 'icon.png'] = png(48, slots, grey, white)
    open(os.path.join(raw, 'collage_template.zip'), 'wb').write(zip_bytes(files))

    # Picture-in-picture frames: one window over the photo as background.
    frames = [([0.2, 0.2, 0.8, 0.8], 1080, 1080), ([0.25, 0.15, 0.75, 0.85], 1080, 1350),
              ([0.1, 0.3, 0.9, 0.7], 1080, 1080), ([0.3, 0.1, 0.7, 0.5], 1080, 1440)]
    files = {}
    for pip_id, (box, w, h) in zip(group('extraIds'), frames):
        files[pip_id + '/layout.pip'] = json.dumps({'slots': [box]})
        files[pip_id + '/config.json'] = json.dumps({'resolutionW': w, 'resolutionH': h})
        files[pip_id + '/icon.png'] = png(48, [box], grey, white)
    open(os.path.join(raw, 'collage_pip.zip'), 'wb').write(zip_bytes(files))

    # The server's samples: two 2-photo templates and four PIP frames, on a 600 x 600 canvas.
    samples = {'1901': [[0.08, 0.2, 0.48, 0.8], [0.52, 0.2, 0.92, 0.8]],
               '1902': [[0.05, 0.05, 0.95, 0.47], [0.05, 0.53, 0.95, 0.95]],
               '2001': [[0.15, 0.15, 0.85, 0.85]], '2002': [[0.1, 0.1, 0.6, 0.6]],
               '2003': [[0.4, 0.4, 0.9, 0.9]], '2004': [[0.1, 0.35, 0.9, 0.65]]}
    for sample_id, slots in samples.items():
        base = os.path.join(ROOT, 'stubs/content', sample_id)
        open(os.path.join(base, 'layout.pip'), 'w').write(json.dumps({'slots': slots}))
        open(os.path.join(base, 'config.json'), 'w').write(json.dumps({'resolutionW': 600, 'resolutionH': 600}))
        open(os.path.join(base, 'icon.png'), 'wb').write(png(48, slots, grey, white))


if __name__ == '__main__':
    main()
