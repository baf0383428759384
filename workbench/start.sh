#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the plug-in, from the bundles that `mvn install` gathered
# in workbench/target/bundles. Usage: start.sh [workspace folder] (default ~/architech-workspace).
# The configuration goes to $ARCHITECH_CONFIGURATION (default workbench/target/configuration).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
bundles=$here/target/bundles
workspace=$(mkdir -p "${1:-$HOME/architech-workspace}" && cd "${1:-$HOME/architech-workspace}" && pwd)
configuration=${ARCHITECH_CONFIGURATION:-$here/target/configuration}
if [ ! -d "$bundles" ]; then
  echo "No bundles in $bundles: run 'mvn -B install' first." >&2
  exit 1
fi
# a configuration area of its own, made anew: its caches would outlive a rebuild of the bundles
rm -rf "$configuration"
mkdir -p "$configuration"

list=()
for jar in "$bundles"/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi-[0-9]*) continue ;;
    org.apache.felix.scr-[0-9]*|org.eclipse.equinox.common-[0-9]*|org.eclipse.equinox.event-[0-9]*) start=@2:start ;;
    org.eclipse.core.runtime-[0-9]*) start=@start ;;
    *) start= ;;
  esac
  list+=("reference:file:$jar$start")
done

{
  echo "osgi.bundles=$(IFS=,; echo "${list[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  echo "eclipse.product=upc.gessi.ArchiTech.product"
  echo "osgi.instance.area=file:$workspace/"
} > "$configuration/config.ini"

export NO_AT_BRIDGE=1
# The Equinox launcher stops the framework, and the plug-ins save their state, when the
# workbench closes.
framework=$(ls "$bundles"/org.eclipse.osgi-[0-9]*.jar)
exec java -Dosgi.framework="file:$framework" -jar "$here"/target/launcher/org.eclipse.equinox.launcher-*.jar \
  -configuration "$configuration" -data "$workspace" -consoleLog
