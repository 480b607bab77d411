#!/usr/bin/env python3
"""Builds the bundled database from src/main/db/masahef.sql: python3 tools/build_db.py <out.sqlite>

The file must be exactly DatabaseHelper.databaseSize bytes (FirstRunActivity copies the asset
again over any shorter file), so a table ZPADDING holds one zeroblob whose size is searched for
until the vacuumed file has that many 4096-byte pages.
"""
import os
import sqlite3
import sys

DATABASE_SIZE = 10670080
PAGE_SIZE = 4096
SQL = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'db', 'masahef.sql')


def main():
    out = sys.argv[1]
    os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
    temp = out + '.tmp'
    if os.path.exists(temp):
        os.remove(temp)
    db = sqlite3.connect(temp, isolation_level=None)
    db.execute('PRAGMA page_size = %d' % PAGE_SIZE)
    with open(SQL, encoding='utf-8') as f:
        db.executescript(f.read())
    db.execute('CREATE TABLE ZPADDING (ZDATA BLOB)')
    db.execute('INSERT INTO ZPADDING VALUES (zeroblob(0))')

    def pages(size):
        db.execute('UPDATE ZPADDING SET ZDATA = zeroblob(?)', (size,))
        db.execute('VACUUM')
        return db.execute('PRAGMA page_count').fetchone()[0]

    target = DATABASE_SIZE // PAGE_SIZE
    low, high = 0, target * PAGE_SIZE
    while low < high:
        middle = (low + high) // 2
        if pages(middle) < target:
            low = middle + 1
        else:
            high = middle
    pages(low)
    db.close()
    os.replace(temp, out)
    size = os.path.getsize(out)
    print('%s: %d bytes' % (out, size))
    if size != DATABASE_SIZE:
        sys.exit('expected %d bytes' % DATABASE_SIZE)


if __name__ == '__main__':
    main()
