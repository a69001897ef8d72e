#!/usr/bin/env bash
# Maven puts no .aar on a classpath: takes classes.jar out of each AAR that Robolectric needs
# (androidx.test monitor and espresso idling resource) for surefire's additional classpath.
# Usage: tools/aar-classes.sh TARGET_DIR LOCAL_REPOSITORY
set -euo pipefail
out=$1/aar-classes repo=$2
mkdir -p "$out"
for aar in "$repo"/androidx/test/monitor/*/monitor-*.aar \
           "$repo"/androidx/test/espresso/espresso-idling-resource/*/espresso-idling-resource-*.aar; do
  name=$(basename "$(dirname "$(dirname "$aar")")")
  [ -f "$out/$name.jar" ] && continue
  (cd "$out" && jar xf "$aar" classes.jar && mv classes.jar "$name.jar")
done
