#!/bin/sh
# The start: runs the launcher activity NewMainActivity under Robolectric (the host here) against the shop server
# replacement (stubs/server, started on 127.0.0.1) and prints what the screen shows.
cd "$(dirname "$0")" && exec mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
