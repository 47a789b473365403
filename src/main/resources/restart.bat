@echo off
rem Restarts the program: restart.bat PID
rem Asks process PID to close, waits up to 15 seconds for it to exit, ends it by force if it
rem is still running, then starts the program again with startup.bat from this folder.
set PID=%1
taskkill /PID %PID%
for /L %%i in (1,1,15) do (
    tasklist /FI "PID eq %PID%" | find " %PID% " >nul || goto start
    timeout /t 1 /nobreak >nul
)
taskkill /F /PID %PID%
:start
start "" startup.bat
