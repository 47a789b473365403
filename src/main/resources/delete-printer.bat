@echo off
rem Removes a printer: delete-printer.bat NAME
set PRINTER_NAME=%1
powershell -NoProfile -Command "Remove-Printer -Name '%PRINTER_NAME%'"
